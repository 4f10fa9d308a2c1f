/*
 * Builds a fixed panel centered in its parent with two image buttons side by side. Each button has
 * its own id, highlight animation and level-check listener. A click on the panel itself goes to an
 * ItemMessageListener. The overlay, refresh and reset hooks are empty, so the layout does not
 * change after construction.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import libs.duoku.R;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameView;

public final class DragonSpringPanel extends HeroSlotLayout {
	private static final int DRAGON_BTN_ID = 800000;
	private static final int BOSS_BTN_ID = 800002;

	public DragonSpringPanel(Context ctx) {
		super(ctx, (short) 20065, false);
		super.setOnClickListener(new ItemMessageListener(this));

		// Main container
		LinearLayout mainBox = new LinearLayout(GameView.appContext);
		mainBox.setBackgroundResource(R.drawable.above);
		// The box is GameGraphics.centerX wide and centerY >> 1 tall, which is half of centerY; a
		// centerY of 360 gives a height of 180.
		RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
				GameGraphics.centerX,
				GameGraphics.centerY >> 1);
		mainLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		super.addView(mainBox, mainLayoutParams);

		// The padding scales with screen density: at scale 1.5 this is 60 px left and right and 30
		// px top and bottom, since the vertical padding is halved with a shift.
		int padding = (int) (40.0F * GameGraphics.scale);
		mainBox.setPadding(padding, padding >> 1, padding, padding >> 1);

		// Dragon spring button
		LinearLayout dragonSlot = new LinearLayout(GameView.appContext);
		// 17 is Gravity.CENTER, so the button sits centered in its slot.
		dragonSlot.setGravity(17);

		MyImageButton dragonBtn = new MyImageButton(GameView.appContext,
				R.drawable.ui_dragonspring, 0, R.anim.gifthilight2, 0);
		dragonBtn.setId(DRAGON_BTN_ID);
		dragonSlot.addView(dragonBtn, -2, -2);
		// A zero width with weight 1.0 in both slots splits the box width evenly between the two
		// buttons.
		mainBox.addView(dragonSlot, new LinearLayout.LayoutParams(0, -2, 1.0F));

		// This button and the one below get different listener classes, so each applies its own
		// entry check.
		dragonBtn.setOnClickListener(new LevelLockClickListener(this));

		// Boss button
		LinearLayout bossSlot = new LinearLayout(GameView.appContext);
		bossSlot.setGravity(17);

		MyImageButton bossBtn = new MyImageButton(GameView.appContext,
				R.drawable.ui_boss, 0, R.anim.gifthilight2, 0);
		bossBtn.setId(BOSS_BTN_ID);
		bossSlot.addView(bossBtn, -2, -2);
		mainBox.addView(bossSlot, new LinearLayout.LayoutParams(0, -2, 1.0F));

		bossBtn.setOnClickListener(new LevelGateClickListener(this));
	}

	@Override
	public final void drawOverlay(Canvas canvas, Paint paint) {
	}

	@Override
	public final void refreshContent() {
	}

	@Override
	public final void resetContent() {
	}
}
