/*
 * Click handler on an ActionPanel entry that runs three checks in order, and the first one that
 * fails shows its own message: the getCooldownSeconds value for actId above actCost, a nonzero
 * count for the hero under Integer.MAX_VALUE and actId, or stat 45 already at or above the table 4
 * value for the VIP level. If all pass, it records the count, sets stat 45, sends the exchange
 * command with actId, rebuilds the panel and plays a sound.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;
import ralronia.service.CommandHandler;

final class ExchangeEnergyClickListener implements View.OnClickListener {
	final ActionPanel _this;
	final int actCost;
	final int actId;

	ExchangeEnergyClickListener(ActionPanel e1, int actCost1, int actId1) {
		_this = e1;
		actCost = actCost1;
		actId = actId1;
	}

	@Override
	public final void onClick(View view1) {
		GameView.playScaleAnimation(view1, 1.1F);
		// Every later check reads currentBattle, so with no battle the click is ignored.
		if(GameDataLoader.currentBattle == null) return;
		// Example: actCost 10 with a looked-up value of 15 shows the toast with 15 filled in;
		// equal values pass on to the next check.
		if(actCost < GameDataLoader.getCooldownSeconds(actId)) {
			String s1 = String.valueOf(GameDataLoader.getCooldownSeconds(actId));
			GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_ACT_SCORE_NOT_ENOUGH, s1));
		}
		else if(GameDataCache.getItemCount(
				GameDataLoader.currentBattle.heroId,
				Integer.MAX_VALUE, actId) > 0) {
			//already exchanged today
			GameView.showText(R.string.TIPS_ACT_HAD_REWARD_TODAY);
		}
		else if(GameDataLoader.currentBattle.statByType((byte)45) >= GameDataCache.getTableValue(
				4,
				GameDataLoader.currentBattle.vipLevel)) {
			//already full
			GameView.showText(R.string.TIPS_ACT_ENERGY_IS_MAX);
		}
		else {
			// Updates the same heroId, Integer.MAX_VALUE and actId entry that the second check
			// reads.
			GameDataCache.addItemCount(
					GameDataLoader.currentBattle.heroId, 
					Integer.MAX_VALUE, actId);
			// Stat 45 is set to the fixed value 30 here, not to the table cap that the third check
			// compared against.
			GameDataLoader.currentBattle.setAttr((byte) 45, 30);
			CommandHandler.sendCommand(TextTable.getText(R.string.CMD_EXCHANGE_ENERGY) + " " + actId);
			_this.buildLayout();
			SoundManager.playEffect(2, 0);
		}
	}
}
