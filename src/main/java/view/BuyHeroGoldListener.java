/*
 * Click handler for the gold hire option of the hire dialog. It hides the countdown panel, and
 * stops with a limit tip if one more card would exceed the VIP cap. Otherwise it either uses the
 * daily free hire, stamping its time, or charges 288 of stat 15. It then queues the flag URL
 * request, plays sound 37 and starts the dialog's hire animation. All state is read from and
 * written to the static GameDataLoader.currentBattle, so nothing happens while it is null.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;

final class BuyHeroGoldListener implements View.OnClickListener {
	final HireHeroDialog panel;

	BuyHeroGoldListener(HireHeroDialog panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		GameView.lastActivityTime = System.currentTimeMillis();
		if (GameDataLoader.currentBattle != null) {
			panel.hideCountdownPanel();
			// The card count plus the new hire is compared with table 5 at the player's VIP level;
			// with a cap of 20 and 20 cards held, 21 > 20 shows the limit tip instead of hiring.
			if (GameDataLoader.currentBattle.cardMap.size() + 1 > GameDataCache.getTableValue(5, GameDataLoader.currentBattle.vipLevel)) {
				String text = TextTable.formatTextWithArg(R.string.TIPS_HERO_REACH_MAX_COUNT, String.valueOf(GameDataCache.getTableValue(5, GameDataLoader.currentBattle.vipLevel)));
				GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext, text, panel.type));
			} else {
				// Check if a free recruit is available
				boolean isFreeHire = HireHeroDialog.isDailyFree();
				if (isFreeHire) {
					GameDataCache.addItemCount(GameDataLoader.currentBattle.heroId, 0x7FFFFFFF, 18);
					// The free path stores the server clock, not the device clock, as
					// lastDailyHireTime.
					long serverTime = GameUtils.getServerTime();
					GameDataLoader.currentBattle.lastDailyHireTime = serverTime;
				} else {
					// Pay 288 for the recruitment
					if (GameDataLoader.currentBattle.statByType((byte) 15) < 288) {
						GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext, panel.type));
						return;
					}
					// The deduction runs only after the check above has confirmed at least 288 is
					// held; the negative amount is the cost.
					GameDataLoader.currentBattle.setAttr((byte) 15, -288);
				}
				// Mode 0 plus the free flag go into the request, so it carries which payment path
				// was taken.
				String flagUrl = GameDataLoader.buildFlagUrl(GameDataLoader.currentBattle.heroId, 0, isFreeHire);
				GameView.queueMessage(flagUrl);
				// Play sound effect
				SoundManager.playEffect(37, 0);
				// Refresh panel after recruitment
				HireHeroDialog.showHireAnimation(panel);
			}
		}
	}
}
