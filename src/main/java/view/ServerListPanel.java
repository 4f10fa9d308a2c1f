/*
 * Builds the login server screen and tracks which server is chosen. On construction it reads the
 * version labels and preselects the first non-null entry whose name contains the saved region
 * name. It then lays out a back button, logo, title, the chosen name and a login button, or a
 * no-region text when nothing usable is found. Tapping the name opens a ServerPickerPanel, which
 * reports back through setSelectedServer. The login listener disables the controls and shows
 * loading, and enableButtons undoes both. Listeners find views again by the ids 800001 to 800004,
 * so these must stay unique in the panel.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import libs.duoku.R;
import ralronia.guide.BitmapCache2;
import ralronia.guide.GameConfig;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

public final class ServerListPanel extends HeroSlotLayout {
	public static boolean showing = false;
	// selected server index
	public int selectedIndex = 0;

	public ServerListPanel(Context context) {
		super(context, (short)20046, true);
		this.setBackgroundDrawable(new BitmapDrawable(BitmapCache2.getBitmap(R.drawable.loginbg)));
		this.buildLayout();
	}

	/**
	 * Removes any existing children first, so the layout is rebuilt from an empty panel.
	 */
	private void buildLayout() {
		this.removeAllViews();
		// read server list
		List serverList = GameDataLoader.buildVersionLabels();
		
		// Sizes scale with GameGraphics.scale: at scale 1.5 the 20-pixel padding becomes 30.
		int padding = (int)(20.0F * GameGraphics.scale);
		
		// go back button
		RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnLp.setMargins(0, padding, padding, 0);
		ImageView backBtn = new ImageView(GameView.appContext);
		// ConfirmServerListener and enableButtons look the back button up by this id.
		backBtn.setId(800004);
		backBtn.setBackgroundResource(R.drawable.goback);
		backBtn.setOnClickListener(new BackClickListener3(this));
		this.addView(backBtn, btnLp);
		
		// logo view
		ImageView logo = new ImageView(GameView.appContext);
		logo.setBackgroundResource(R.drawable.logo);
		RelativeLayout.LayoutParams logoLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		logoLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		logoLayout.setMargins(0, (int)(30.0F * GameGraphics.scale), 0, 0);
		this.addView(logo, logoLayout);
		
		// offer server title view
		ImageView titleView = new ImageView(GameView.appContext);
		titleView.setBackgroundResource(R.drawable.sever_recommondsever);
		titleView.setId(800001);
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.addView(titleView, titleLp);
		
		// server name text view
		if (serverList == null || serverList.size() == 0) {
			String noServer = TextTable.getText(R.string.TEXT_NO_REGION);
			StyledTextView noServerView = new StyledTextView(GameView.appContext, noServer);
			// layout rule
			RelativeLayout.LayoutParams noServerLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			noServerLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
			noServerLayout.addRule(RelativeLayout.BELOW,800001);
			noServerLayout.setMargins(0, (int)(10.0F * GameGraphics.scale), 0, 0);
			this.addView(noServerView,noServerLayout);
		} else {
			String sn = null;
            // With labels "S1 East" and "S2 West" and regionName "West", the loop breaks at i = 1,
            // leaving selectedIndex 1 and sn "S2 West". With no match it runs to the end, leaving
            // selectedIndex at the last non-null index and sn at the last entry read.
            for (int i = 0; i < serverList.size(); i++) {
				sn = (String)serverList.get(i);
				if (sn != null) {
					// stop at the server whose name contains the saved region name
					this.selectedIndex = i;
					if (GameConfig.regionName != null && (sn.indexOf(GameConfig.regionName) >= 0)) {
						break;
					}
				}
			}
			
			// A null or empty final name gets the centered no-region text and no login button.
			if (sn != null && sn.length() != 0) {
				// server name view
				StyledTextView serverNameView = new StyledTextView(GameView.appContext,sn);
				// ConfirmServerListener, setSelectedServer and enableButtons find the name view
				// through this id.
				serverNameView.setId(800002);
				serverNameView.setBackgroundResource(R.drawable.action_type);
                serverNameView.setGravity(17);
				RelativeLayout.LayoutParams snLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				snLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				snLp.addRule(RelativeLayout.BELOW,800001);
				snLp.setMargins(0, (int)(10.0F * GameGraphics.scale), 0, 0);
				this.addView(serverNameView,snLp);
				// set click listener
				serverNameView.setOnClickListener(new OpenServerDetailListener(this));
				// login button
				Button loginBtn = new Button(GameView.appContext);
				loginBtn.setBackgroundResource(R.drawable.create_enter);
				// The button is found again by this id only in enableButtons, and the id also
				// anchors nothing else.
				loginBtn.setId(800003);
				RelativeLayout.LayoutParams loginLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				loginLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				loginLp.addRule(RelativeLayout.BELOW,800002);
				loginLp.setMargins(0, (int)(60.0F * GameGraphics.scale), 0, 0);
				this.addView(loginBtn,loginLp);
				loginBtn.setOnClickListener(new ConfirmServerListener(this));
			} else {
				String noServer = TextTable.getText(R.string.TEXT_NO_REGION);
				StyledTextView noServerView = new StyledTextView(GameView.appContext,noServer);
				// layout rule
				RelativeLayout.LayoutParams noServerLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				noServerLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
				this.addView(noServerView,noServerLayout);
			}
		}
	}



	/**
	 * Nothing to reset; all views are created in the constructor.
	 */
	@Override
	public final void resetContent() {
	}
	/**
	 * @return the self
	 */
	public final ServerListPanel getSelf() {
		// Lets the inner listeners reach this panel as a ServerListPanel.
		return this;
	}
	/**
	 * set selected server info
	 * @param index
	 */
	public final void setSelectedServer(int index) {
		// Does nothing for a negative index, a missing name view, a null list or an index past its
		// end. The labels are re-read on each call and shown through Html.fromHtml, so markup in a
		// label is rendered rather than printed.
		StyledTextView serverNameView = (StyledTextView)this.findViewById(800002);
		if(index >= 0 && serverNameView != null){
			List serverList = GameDataLoader.buildVersionLabels();
			if(serverList != null && (serverList.size() > index)){
				serverNameView.setText(Html.fromHtml((String)serverList.get(index)));
				selectedIndex = index;
			}
		}
	}
	@Override
	public final void refreshContent() {
	}



	@Override
	public final HeroSlotLayout self() {
		return this;
	}
	/**
	 * enable list buttons 
	 */
	public final void enableButtons() {
		// Undoes ConfirmServerListener's locking: each of the three controls is re-enabled only if
		// it exists, as the no-region layout lacks the login button and name view.
		Button loginBtn = (Button)this.findViewById(800003);
		if(loginBtn != null){
			loginBtn.setEnabled(true);
		}
		StyledTextView serverNameView = (StyledTextView)this.findViewById(800002);
		if(serverNameView != null){
			serverNameView.setEnabled(true);
		}
		ImageView backBtn = (ImageView)this.findViewById(800004);
		if(backBtn != null){
			backBtn.setEnabled(true);
		}
		// Removes the loading view that ConfirmServerListener added to this panel.
		GameView.removeLoadingView(this);
	}

	@Override
	public final void drawOverlay(Canvas canvas, Paint paint) {
	}
}
