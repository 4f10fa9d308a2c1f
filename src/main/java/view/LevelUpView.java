/*
 * Full-screen overlay that plays the level-up frame animation and a sound effect, and is driven by
 * repeated refreshContent calls. The first refresh only records the start time. Later refreshes
 * measure elapsed time against duration (1400 ms): after 700 ms one queued level reward is applied
 * once, and from 1400 ms on every refresh posts message 20056 with this view to the battle
 * handler.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.model.LevelReward;

public final class LevelUpView extends HeroSlotLayout {
	public long startTime = 0l;
	public long duration = 1400l;
	/**
	 * Keeps the reward step to one run, so only one record is taken from the list per view.
	 */
	boolean rewarded = false;

	public LevelUpView( Context context ) {
		super(context,(short)20056,true);
		setBackgroundColor(0);
		// A click listener makes the layout clickable, so taps are absorbed here and do not reach
		// views beneath it.
		setOnClickListener(new NoOpClickListener(this));

		ImageView image = new ImageView(getContext());
		AnimationDrawable anim = (AnimationDrawable)image.getResources().getDrawable(R.anim.levelup);
		image.setImageDrawable(anim);
		image.getViewTreeObserver().addOnPreDrawListener(new StartAnimationOnPreDrawListener(this,anim) );
		RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(image, rparams); 
		SoundManager.playEffect(3,0);
	}

	@Override
	public final void refreshContent() {
		if (startTime <= 0l) {
			startTime = System.currentTimeMillis();
			return;
		}
		// 动画播放到一半时发放升级奖励
		if (!rewarded && System.currentTimeMillis() - startTime > duration / 2l) {
			rewarded = true;
			// Takes the first queued record; an entry that is not a LevelReward fails this cast.
			LevelReward reward =  (LevelReward)GameDataLoader.records.remove(0);
			// Each reward field above 0 is written to the current battle under its own attribute
			// code; a null reward or no current battle skips all three writes.
			if (reward != null && GameDataLoader.currentBattle != null && reward.energy > 0) 
				GameDataLoader.currentBattle.setAttr((byte)45,reward.energy);
			if (reward != null && GameDataLoader.currentBattle != null && reward.money1 > 0) 
				GameDataLoader.currentBattle.setAttr((byte)15,reward.money1);
			if (reward != null && GameDataLoader.currentBattle != null && reward.money3 > 0) 
				GameDataLoader.currentBattle.setAttr((byte)17,reward.money3);
			
			// The reward, even when null, travels to the UI handler as the message object.
			Message msg = GameView.uiHandler.obtainMessage(20024,reward);
			GameView.uiHandler.sendMessage(msg);
		} 

		// Not chained to the reward check, so if the first refresh after the start comes later
		// than 1400 ms, the reward and this close request both happen in the same call.
		if (System.currentTimeMillis() - startTime >= duration) {
			Message msg = GameView.battleHandler.obtainMessage(20056,this);
			GameView.battleHandler.sendMessage(msg);
		}
	}

	@Override
	public final void resetContent() {
	}

	@Override
	public final void drawOverlay(Canvas canvas, Paint paint) {
	}
}
