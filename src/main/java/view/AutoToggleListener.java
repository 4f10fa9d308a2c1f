/*
 * Switches the battle auto plan from the control view's auto button and saves the choice to the
 * config. While a battle dialog line is pending, a tap advances the dialog instead. When the
 * battle is auto-locked, a tap only shows a notice and changes nothing.
 */
package view;

import android.view.View;

import libs.duoku.R;

import ralronia.guide.GameConfig;
import ralronia.guide.GameView;

final class AutoToggleListener implements View.OnClickListener{

	final BattleControlView owner;
	
	AutoToggleListener(BattleControlView bcv){
		owner=bcv;
	}
	
	@Override
	public final void onClick(View v) {
		// The activity time is recorded before any branch, so taps that only advance a dialog
		// still count as activity.
		GameView.lastActivityTime=System.currentTimeMillis();
		if(GameView.battle!=null&&GameView.battle.hasSpawn()){
			GameView.battle.advanceSpawn();
			owner.showTip();
			return;
		}
		if(BattleControlView.isAutoLocked()){
			GameView.showText(R.string.TEXT_MUST_AUTO);
			return;
		}
		GameView.playScaleAnimation(v, 1.1f);
		// The icon always mirrors the new flag value: manual when off, auto when on.
		if(GameConfig.autoPlan){
			GameConfig.autoPlan=false;
			v.setBackgroundResource(R.drawable.manual);
		}
		else{
			GameConfig.autoPlan=true;
			v.setBackgroundResource(R.drawable.auto);
		}
		GameConfig.saveConfig();
	}
}
