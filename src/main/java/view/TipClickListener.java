/*
 * Handles the skip button. When the owner has a battle view, a current battle of level 20 or more
 * clears its warmShow flag. A lower level, or no current battle, shows a toast naming the required
 * level 20 instead.
 */
package view;

import android.view.View;

import libs.duoku.R;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class TipClickListener implements View.OnClickListener{

	final BattleControlView owner;
	
	TipClickListener(BattleControlView bcv){
		owner=bcv;
	}
	
	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1f);
		if(owner.gameTip!=null){
			if(GameDataLoader.currentBattle!=null
					&&GameDataLoader.currentBattle.level>=20)
				owner.gameTip.warmShow=false;
			else
				GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_NEED_LEVEL, "20"));
		}
	}
}
