/*
 * Handles the attack button. It stamps GameView.lastActivityTime, then does nothing more without a
 * current battle. Otherwise it checks the static boss state in a fixed order, and either shows a
 * message, opens a charge dialog, or starts the battle step through GameDataLoader.beginStep.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;
import ralronia.model.EventInfo2;

final class BossChallengeListener implements View.OnClickListener {
	final BossBattleView owner;
	BossChallengeListener(BossBattleView ca) {
		owner=ca;
	}
	@Override
	public final void onClick(View v) {
		GameView.lastActivityTime=System.currentTimeMillis();
		if(GameDataLoader.currentBattle!=null) {
			// A positive version ends the click with the challenged message before any boss check.
			if(EventInfo2.version>0) {
				GameView.showText(R.string.TEXT_BOSS_BATTLE_CHALLENGED);
				return;
			}
			if(BossBattleView.bossInfo!=null && BossBattleView.bossInfo.isActive()) {
				// A count of zero or less is reported as expired even while the boss is active.
				if(BossBattleView.bossInfo.count<=0) {
					GameView.showText(R.string.TEXT_BOSS_BATTLE_EXPIRE);
					return;
				}
				int tokenCount=GameDataLoader.currentBattle.statByType((byte)15);
				int energy=GameDataLoader.currentBattle.statByType((byte)45);
				// Shows a toast naming the required priority when energy falls short, e.g. energy
				// 40 against priority 50.
				if(EventInfo2.version<=0 && BossBattleView.bossInfo.priority>energy) {
					String tips=TextTable.formatTextWithArg(R.string.TIPS_NOT_ENOUGH_ENERGY,String.valueOf(BossBattleView.bossInfo.priority));
					GameView.showToast(tips);
				} else if(EventInfo2.version>=10) {
					GameView.showText(R.string.TEXT_BOSS_BATTLE_MAX_COUNT);
				} else if(EventInfo2.version>0 && EventInfo2.version*10>tokenCount) {
					GameView.showText(R.string.TEXT_NOT_ENOUGH_MONEY1);
					ChargeTipDialog view=new ChargeTipDialog(GameView.appContext,owner.type);
					GameView.showInfoDialog(view);
				} else {
					// Starts the step with the boss's value1 and id and the fixed code 0x06.
					GameDataLoader.beginStep(BossBattleView.bossInfo.value1,BossBattleView.bossInfo.id,(byte)0x06);
				}
			} else
				GameView.showText(R.string.TEXT_BOSS_BATTLE_EXPIRE);
		}
	}

}
