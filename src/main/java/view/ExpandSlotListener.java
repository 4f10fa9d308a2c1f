/*
 * Click handler that opens the hire dialog's countdown panel only when there is room for another
 * card. When one more card would pass the VIP cap from table 5, it shows the limit tip in a
 * ChargeTipDialog instead. For example, 30 cards with a cap of 30 is refused. Nothing happens
 * while there is no current battle.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class ExpandSlotListener implements View.OnClickListener {
	final HireHeroDialog panel;

	ExpandSlotListener(HireHeroDialog panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		GameView.lastActivityTime = System.currentTimeMillis();
		if (GameDataLoader.currentBattle != null) {
			if (GameDataLoader.currentBattle.cardMap.size() + 1 > GameDataCache.getTableValue(5, GameDataLoader.currentBattle.vipLevel)) {
				String text = TextTable.formatTextWithArg(R.string.TIPS_HERO_REACH_MAX_COUNT, String.valueOf(GameDataCache.getTableValue(5, GameDataLoader.currentBattle.vipLevel)));
				GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext, text, this.panel.type));
			} else {
				this.panel.showCountdownPanel();
			}
		}
	}
}
