/*
 * Flips the control view's leftToggled flag and sets the button image to match: left_turnoff when
 * set, left_turnon when clear. While a battle dialog line is pending, the tap instead advances the
 * dialog, refreshes the tip and leaves the flag alone.
 */
package view;

import android.view.View;

import libs.duoku.R;

import ralronia.guide.GameView;

final class LeftToggleListener implements View.OnClickListener{

	final BattleControlView owner;
	
	LeftToggleListener(BattleControlView bcv){
		owner=bcv;
	}
	
	@Override
	public final void onClick(View v) {
		GameView.lastActivityTime=System.currentTimeMillis();
		if(GameView.battle!=null&&GameView.battle.hasSpawn()){
			GameView.battle.advanceSpawn();
			owner.showTip();
			return;
		}
		GameView.playScaleAnimation(v, 1.1f);
		owner.leftToggled=!owner.leftToggled;
		if(owner.leftToggled)
			v.setBackgroundResource(R.drawable.left_turnoff);
		else
			v.setBackgroundResource(R.drawable.left_turnon);
	}
	
}
