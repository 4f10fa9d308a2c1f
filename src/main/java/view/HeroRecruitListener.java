/*
 * Click handler for the bound-coin hire option. It first enforces the card cap for the VIP level.
 * Then it either uses the free hire, recording its time, or charges hireCost() of stat 17, showing
 * a shortfall popup when the balance is too low. Both paths show a loading view over the layout,
 * queue the flag URL request with mode 1, play sound 37 and start the hire animation. Nothing
 * happens while there is no current battle.
 */
package view;

import android.view.View;
import android.widget.RelativeLayout;

import libs.duoku.R;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;

final class HeroRecruitListener implements View.OnClickListener {
	final HireHeroDialog panel;
	final RelativeLayout layout;

	HeroRecruitListener(HireHeroDialog panel, RelativeLayout layout) {
		this.panel = panel;
		this.layout = layout;
	}

	@Override
	public final void onClick(View v) {
		GameView.lastActivityTime = System.currentTimeMillis();
		if (GameDataLoader.currentBattle != null) {
			// One more card must stay within the table 5 limit for the VIP level; for example 25
			// cards against a cap of 25 is refused.
			if (GameDataLoader.currentBattle.cardMap.size() + 1 > GameDataCache.getTableValue(5, GameDataLoader.currentBattle.vipLevel)) {
				String text = TextTable.formatTextWithArg(R.string.TIPS_HERO_REACH_MAX_COUNT, String.valueOf(GameDataCache.getTableValue(5, GameDataLoader.currentBattle.vipLevel)));
				GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext, text, this.panel.type));
			} else {
				// Check if free recruit is available
				boolean isFreeHire = HireHeroDialog.isHireFree();
				if (isFreeHire) {
					// Use free recruit charge
					GameDataCache.addItemCount(GameDataLoader.currentBattle.heroId, 0x7FFFFFFF, 17);
					long serverTime = GameUtils.getServerTime();
					// Server time is stored as lastHireTime, separate from the daily hire time
					// kept by the gold option.
					GameDataLoader.currentBattle.lastHireTime = serverTime;
				} else {
					// Check if player has enough coins
					int hireCost = HireHeroDialog.hireCost();
					if (GameDataLoader.currentBattle.statByType((byte) 17) < hireCost) {
						// The popup receives the required amount and the dialog type; no coins are
						// taken.
						GameView.showPopupAt(LackDialog.TYPE_BIND_COIN, hireCost, this.panel.type);
						return;
					}
					GameDataLoader.currentBattle.setAttr((byte) 17, -hireCost);
					GameDataCache.addItemCount(GameDataLoader.currentBattle.heroId, 0x7FFFFFFF, 19);
				}
				// The loading view goes up before the request is queued, over the layout passed at
				// construction.
				GameView.showLoadingView(this.layout, GameView.appContext);
				String flagUrl = GameDataLoader.buildFlagUrl(GameDataLoader.currentBattle.heroId, 1, isFreeHire);
				GameView.queueMessage(flagUrl);
				// Play sound effect
				SoundManager.playEffect(37, 0);
				// Refresh panel state after paying
				HireHeroDialog.showHireAnimation(this.panel);
			}
		}
	}
}
