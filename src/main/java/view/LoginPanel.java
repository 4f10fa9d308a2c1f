/*
 * Builds the login screen: a background, a version label in the bottom-left corner and a logo near
 * the top, then one of two bodies chosen by the configured server port. With port "0" it adds
 * username and password fields prefilled from GameConfig, plus a button wired to
 * LoginSubmitClickListener. Otherwise it adds a centred animated tip, and the whole panel becomes
 * tappable through LoginToggleClickListener. The getters hand the typed text to the submit
 * listener, and both the back and submit listeners empty the static entries list.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Vector;

import libs.duoku.R;
import ralronia.guide.BitmapCache2;
import ralronia.guide.GameConfig;
import ralronia.guide.GameConstants;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;

public final class LoginPanel extends HeroSlotLayout {

	public LoginPanel(Context context) {
		super(context, (short) 20048, true);

		setBackgroundDrawable(new BitmapDrawable(BitmapCache2.getBitmap(R.drawable.loginbg)));
		
		// Base margin of 40 scaled pixels; at scale 1.5 it is 60, so the version label sits 60
		// from the left and half of that, 30, from the bottom.
		int m2 = (int) (40F * GameGraphics.scale);
		RelativeLayout.LayoutParams relativelayoutparams4 = new RelativeLayout.LayoutParams(-2, -2);
		relativelayoutparams4.addRule(11);
		relativelayoutparams4.setMargins(0, m2, m2, 0);

		RelativeLayout.LayoutParams relativelayoutparams1 = new RelativeLayout.LayoutParams(-2, -2);
		// Rules 9 and 12 pin the label to the parent's left and bottom edges.
		relativelayoutparams1.addRule(9);
		relativelayoutparams1.addRule(12);
		relativelayoutparams1.setMargins(m2, 0, 0, m2>>1);
		String versionName = UpdateView.formatVersion(GameUtils.versionCode);
		StyledTextView styledtextview = new StyledTextView(GameView.appContext, ("V" + versionName));
		addView(styledtextview, relativelayoutparams1);

		ImageView imageview = new ImageView(GameView.appContext);
		imageview.setBackgroundResource(R.drawable.logo);
		RelativeLayout.LayoutParams relativelayoutparams3 = new RelativeLayout.LayoutParams(-2, -2);
		// Rule 14 centres the logo horizontally, 30 scaled pixels below the top.
		relativelayoutparams3.addRule(14);
		relativelayoutparams3.setMargins(0, (int) (30F * GameGraphics.scale), 0, 0);
		addView(imageview, relativelayoutparams3);

		
		
		// serverPort must be non-null here, since equals is called on it.
		if (GameConstants.serverPort.equals("0")) {
			
			
			RelativeLayout.LayoutParams relativelayoutparams2 = new RelativeLayout.LayoutParams(-2, -2);
			// With no alignment rules, the margins act as absolute offsets from the panel's
			// top-left corner: 110 scaled pixels left of centre and 30 above it.
			relativelayoutparams2.setMargins(GameGraphics.centerX - (int) (110F * GameGraphics.scale), GameGraphics.centerY - (int) (30F * GameGraphics.scale), 0, 0);
			userNameField = new ScaledEditText(GameView.appContext);
			// The ids set in this branch are the targets of the BELOW (3) rules further down, so
			// changing one moves every view that hangs off it.
			userNameField.setId(800001);
			userNameField.setGravity(Gravity.BOTTOM);
			userNameField.setBackgroundResource(R.drawable.create_namesquare);
			// Prefilled from the saved credentials, which LoginSubmitClickListener writes back
			// after its checks pass.
			userNameField.setText(GameConfig.username);
			addView(userNameField, relativelayoutparams2);

			ImageView imageview2 = new ImageView(GameView.appContext);
			imageview2.setId(800003);
			imageview2.setBackgroundResource(R.drawable.login_username);
			RelativeLayout.LayoutParams relativelayoutparams5 = new RelativeLayout.LayoutParams(-2, -2);
			relativelayoutparams5.setMargins(GameGraphics.centerX - (int) (200F * GameGraphics.scale), GameGraphics.centerY - (int) (16F * GameGraphics.scale), 0, 0);
			addView(imageview2, relativelayoutparams5);

			android.widget.RelativeLayout.LayoutParams relativelayoutparams6 = new android.widget.RelativeLayout.LayoutParams(-2, -2);
			// Placed 10 scaled pixels below the username field.
			relativelayoutparams6.addRule(3, 800001);
			relativelayoutparams6.setMargins(GameGraphics.centerX - (int) (110F * GameGraphics.scale), (int) (10F * GameGraphics.scale), 0, 0);
			passwordField = new ScaledEditText(GameView.appContext);
			passwordField.setId(800000);
			passwordField.setGravity(Gravity.BOTTOM);
			passwordField.setBackgroundResource(R.drawable.create_namesquare);
			passwordField.setText(GameConfig.password);
			passwordField.setTransformationMethod(new PasswordTransformationMethod());
			addView(passwordField, relativelayoutparams6);

			ImageView imageview5 = new ImageView(GameView.appContext);
			imageview5.setId(800002);
			imageview5.setBackgroundResource(R.drawable.login_password);

			
			android.widget.RelativeLayout.LayoutParams relativelayoutparams7 = new android.widget.RelativeLayout.LayoutParams(-2, -2);
			relativelayoutparams7.addRule(3, 800003);
			relativelayoutparams7.setMargins(GameGraphics.centerX - (int) (200F * GameGraphics.scale), (int) (50F * GameGraphics.scale), 0, 0);
			addView(imageview5, relativelayoutparams7);

			LinearLayout linearlayout = new LinearLayout(GameView.appContext);
			// Orientation 0 is horizontal, so buttons in this row line up side by side, centred
			// under the password field.
			linearlayout.setOrientation(0);
			android.widget.RelativeLayout.LayoutParams relativelayoutparams8 = new android.widget.RelativeLayout.LayoutParams(-2, -2);
			relativelayoutparams8.addRule(14);
			relativelayoutparams8.addRule(3, 800000);
			relativelayoutparams8.setMargins(0, (int) (30F * GameGraphics.scale), 0, 0);
			addView(linearlayout, relativelayoutparams8);

			Button button1 = new Button(GameView.appContext);
			button1.setBackgroundResource(R.drawable.login_loginbutton);
			button1.setOnClickListener(new LoginBackClickListener(this));

			Button button = new Button(GameView.appContext);
			button.setBackgroundResource(R.drawable.login_loginbutton);
			final Context context2 = GameView.appContext;
			// The submit listener uses this context to show its loading view over the panel.
			button.setOnClickListener(new LoginSubmitClickListener(this, context2));
			linearlayout.addView(button);
		} else {
			ImageView imageview1 = new ImageView(GameView.appContext);
			// The start_tips animation is started by LoginAnimationListener just before the image
			// is drawn, not here.
			AnimationDrawable animationdrawable = (AnimationDrawable) imageview1.getResources().getDrawable(R.anim.start_tips);
			imageview1.setBackgroundDrawable(animationdrawable);
			imageview1.getViewTreeObserver().addOnPreDrawListener(new LoginAnimationListener(this, animationdrawable));
			RelativeLayout.LayoutParams relativelayoutparams = new RelativeLayout.LayoutParams(-2, -2);
			relativelayoutparams.addRule(13);
			addView(imageview1, relativelayoutparams);
			// In this branch, a tap anywhere on the panel goes to LoginToggleClickListener.
			setOnClickListener(new LoginToggleClickListener(this));
		}
		
		
	}

	public static void reset()
	{
	}
	
	@Override
	public final void drawOverlay(Canvas canvas, Paint paint) {
	}

	public final String getPassword() {
		// The fields exist only in the port "0" layout; otherwise this returns "", which the
		// submit listener treats as missing input.
		return passwordField == null ? "" : passwordField.getText().toString();
	}

	public final String getUserName() {
		return userNameField == null ? "" : userNameField.getText().toString();
	}

	@Override
	public final void refreshContent() {
	}

	@Override
	public final void resetContent() {
	}

	/**
	 * Static, so it is shared by every LoginPanel; both the back and submit listeners clear it.
	 */
	public static final Vector entries = new Vector();
	private int state;
	/**
	 * Stays null unless the port "0" branch runs.
	 */
	ScaledEditText userNameField = null;
	ScaledEditText passwordField = null;

}
