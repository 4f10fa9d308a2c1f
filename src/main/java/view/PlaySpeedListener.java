/*
 * Switches battle playback between two settings on each tap: frame step 4 with max level 1 and the
 * play1 icon, or frame step 8 with max level 4 and play2. Any frame step other than 4 goes back to
 * 4.
 */
package view;

import android.view.View;

import libs.duoku.R;

import ralronia.guide.GameView;
import ralronia.battle.SpriteEffect;

final class PlaySpeedListener implements View.OnClickListener{

	final BattleControlView owner;
	
	PlaySpeedListener(BattleControlView bcv){
		owner=bcv;
	}
	
	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1f);
		if(SpriteEffect.frameStep==4){
			SpriteEffect.frameStep=8;
			GameView.maxLevel=4;
			v.setBackgroundResource(R.drawable.play2);
		}
		else{
			SpriteEffect.frameStep=4;
			GameView.maxLevel=1;
			v.setBackgroundResource(R.drawable.play1);
		}
	}

	
}
