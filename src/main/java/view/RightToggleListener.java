/*
 * Works like the left toggle, but flips rightToggled and its right_turnoff or right_turnon image
 * only while a battle exists. A pending dialog line is advanced first and consumes the tap.
 */
package view;

import android.view.View;

import libs.duoku.R;

import ralronia.guide.GameView;

final class RightToggleListener implements View.OnClickListener{

	final BattleControlView owner;
	
	RightToggleListener(BattleControlView bcv){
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
		// With no battle, the tap only plays the animation and the flag keeps its value.
		if(GameView.battle!=null){
			owner.rightToggled=!owner.rightToggled;
			if(owner.rightToggled)
				v.setBackgroundResource(R.drawable.right_turnoff);
			else
				v.setBackgroundResource(R.drawable.right_turnon);
		}
	}
}
