/*
 * Click handler for the hire option priced at 2680 of stat 15. It has no free path. After hiding
 * the countdown panel it checks the card cap, then the balance; a failed check shows a tip dialog
 * and changes nothing. On success it deducts the cost, queues the flag URL request with mode 2,
 * plays sound 37 and starts the hire animation.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;

final class BuyHeroIronListener implements View.OnClickListener {
	final HireHeroDialog panel;

	BuyHeroIronListener(HireHeroDialog panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		GameView.lastActivityTime = System.currentTimeMillis();
		if (GameDataLoader.currentBattle != null) {
			panel.hideCountdownPanel();
			// Blocks the hire when one more card would pass the table 5 cap for the VIP level; for
			// example 15 cards with a cap of 15 gives 16 > 15.
			if (GameDataLoader.currentBattle.cardMap.size() + 1 > GameDataCache.getTableValue(5, GameDataLoader.currentBattle.vipLevel)) {
				String text = TextTable.formatTextWithArg(R.string.TIPS_HERO_REACH_MAX_COUNT, String.valueOf(GameDataCache.getTableValue(5, GameDataLoader.currentBattle.vipLevel)));
				GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext, text, panel.type));
			} else if (GameDataLoader.currentBattle.statByType((byte) 15) < 2680) {
				// Check if the player can pay 2680
				GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext, panel.type));
			} else {
				// Reached only when the balance is at least 2680, so the full cost is taken in one
				// step.
				GameDataLoader.currentBattle.setAttr((byte) 15, -2680);
				// The free flag is always false here, because this option cannot be free.
				String flagUrl = GameDataLoader.buildFlagUrl(GameDataLoader.currentBattle.heroId, 2, false);
				GameView.queueMessage(flagUrl);
				// Play sound effect
				SoundManager.playEffect(37, 0);
				// Refresh panel after recruitment
				HireHeroDialog.showHireAnimation(panel);
			}
		}
	}
}
