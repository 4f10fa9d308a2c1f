package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import libs.duoku.R;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;

public final class LackDialog extends HeroSlotLayout {

	public static final int TYPE_COIN = 1;
	public static final int TYPE_BIND_COIN = 2;
	public static final int TYPE_ENERGY = 3;
	public static final int TYPE_EXP = 4;
	public static final int TYPE_IRON = 5;
	public static final int TYPE_CHEST = 6;
	public static final int TYPE_KEY = 7;

	public int lackType = 0;
	public int amount = 0;
	public int returnType = 0;
	public View sourceView = null;
	ActionClickListener clickListener = new ActionClickListener();

	public LackDialog(Context context, int lackType, int amount, int returnType) {
		this(context, lackType, amount, returnType, null);
	}

	public LackDialog(Context context, int lackType, int amount, int returnType, View sourceView) {
		super(context, (short) 20050, false);
		this.lackType = lackType;
		this.amount = amount;
		this.returnType = returnType;
		this.sourceView = sourceView;
		SoundManager.playEffect(25, 0);

		ImageView bg = new ImageView(GameView.appContext);
		bg.setId(800001);
		bg.setOnClickListener(clickListener);
		addView(bg, new RelativeLayout.LayoutParams(-1, -1));

		BorderLayout box = new BorderLayout(GameView.appContext, 2);
		int width = GameGraphics.centerX - (GameGraphics.centerX >> 3);
		int height = GameGraphics.centerY - (GameGraphics.centerY >> 3);
		RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(width, height);
		boxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(box, boxParams);

		int padding = (int) (30 * GameGraphics.scale);
		StyledTextView label = new StyledTextView(GameView.appContext, buildText(), 30);
		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(-2, -2);
		labelParams.setMargins(padding, padding, padding, 0);
		box.addView(label, labelParams);

		LinearLayout buttons = new LinearLayout(GameView.appContext);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(-1, -2);
		buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonsParams.setMargins(padding, 0, padding, padding);
		box.addView(buttons, buttonsParams);

		MyImageButton recharge = new MyImageButton(GameView.appContext, R.drawable.lack_recharge);
		recharge.setId(800002);
		recharge.setOnClickListener(clickListener);
		LinearLayout rechargeLayout = new LinearLayout(GameView.appContext);
		rechargeLayout.setGravity(Gravity.CENTER);
		rechargeLayout.addView(recharge, -2, -2);
		buttons.addView(rechargeLayout, new LinearLayout.LayoutParams(0, -2, 1.0F));

		MyImageButton mall = new MyImageButton(GameView.appContext, R.drawable.lack_mall);
		mall.setId(800003);
		mall.setOnClickListener(clickListener);
		LinearLayout mallLayout = new LinearLayout(GameView.appContext);
		mallLayout.setGravity(Gravity.CENTER);
		mallLayout.addView(mall, -2, -2);
		buttons.addView(mallLayout, new LinearLayout.LayoutParams(0, -2, 1.0F));
	}

	private String buildText() {
		switch (lackType) {
		case TYPE_COIN:
			return TextTable.getText(R.string.TEXT_NOT_ENOUGH_MONEY1);
		case TYPE_BIND_COIN:
			return TextTable.getText(R.string.TEXT_NOT_ENOUGH_MONEY3);
		case TYPE_ENERGY:
			return TextTable.formatTextWithArg(R.string.TIPS_NOT_ENOUGH_ENERGY, String.valueOf(amount));
		case TYPE_EXP:
			return TextTable.getText(R.string.ERROR_NOT_ENOUGH_LEVEL);
		case TYPE_CHEST:
			return TextTable.getText(R.string.TEXT_NO_CHEST_REWARD);
		default:
			return TextTable.getText(R.string.ERROR_NOT_ENOUGH_ITEM);
		}
	}

	public final void close() {
		Message msg = GameView.battleHandler.obtainMessage(20050, this);
		GameView.battleHandler.sendMessage(msg);
	}

	@Override
	public final HeroSlotLayout self() {
		return this;
	}

	@Override
	public final void drawOverlay(Canvas canvas, Paint paint) {
	}

	@Override
	public final void refreshContent() {
	}

	@Override
	public final void resetContent() {
		sourceView = null;
	}

	final class ActionClickListener implements View.OnClickListener {

		ActionClickListener() {
		}

		@Override
		public final void onClick(View view) {
			switch (view.getId()) {
			case 800002: {
				GameView.playScaleAnimation(view, 1.1F);
				close();
				GameView.retryCount = returnType;
				Message msg = GameView.uiHandler.obtainMessage(20036);
				GameView.uiHandler.sendMessage(msg);
				break;
			}
			case 800003: {
				GameView.playScaleAnimation(view, 1.1F);
				close();
				Message msg = GameView.uiHandler.obtainMessage(20043);
				GameView.uiHandler.sendMessage(msg);
				break;
			}
			default:
				close();
				break;
			}
		}
	}
}
