/*
 * Handles a tap on a monster's challenge button. After the press animation it checks, in order,
 * the stored battle count against a VIP-based limit, the coin cost, the start time and team power,
 * and shows a tip at the first check that fails. Only when all pass does it begin the battle step
 * and raise the stored count.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.model.RandomReward;

final class ChallengeClickListener
		implements View.OnClickListener {
	final MonsterBattlePanel panel;
	final RandomReward monster;

	ChallengeClickListener(MonsterBattlePanel panel,
			RandomReward monster) {
		this.panel = panel;
		this.monster = monster;
	}

	@Override
	public void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1F);
		if (GameDataLoader.currentBattle == null)
			return;

		// Same count that MonsterBattlePanel.getBattleCost reads, so each recorded battle also
		// raises the next cost.
		int battleItemCount = GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 8);
		int battleCountLimit = GameDataCache.getMappedValue(8, GameDataLoader.currentBattle.vipLevel);
		// fall back to the default limit when none is configured
		if (battleCountLimit <= 0)
			battleCountLimit = 3 * 4;

		// Example: with limit 12, a count of 12 shows the max-count tip and a count of 11 passes.
		if (battleItemCount >= battleCountLimit) {
			GameView.showText(R.string.TIPS_MONSTER_BATTLE_MAX_COUNT);
			return;
		}

		int battleCost = MonsterBattlePanel.getBattleCost();
		// Coins are checked only once the monster's flag reaches 4; below that the challenge is
		// free.
		if (monster.flag >= 4 && GameDataLoader.currentBattle.statByType((byte)15) < battleCost) {
			GameView.showPopupAt(LackDialog.TYPE_COIN, battleCost, panel.type);

		} else if (GameUtils.getServerTime() < monster.startTime) {
			GameView.showText(R.string.TIPS_MONSTER_BATTLE_NOT_START);

		} else if (monster.sequence > GameDataLoader.currentBattle.sumPartnerPower()) {
			GameView.showText(R.string.TIPS_NOT_ENOUGH_TEAM_BATTLE_POWER);
		} else {
			// The id is packed above a 4-bit type, e.g. id 3 and type 2 give 3<<4|2 = 50; type
			// must fit in 4 bits or it overlaps the id.
			GameDataLoader.beginStep(monster.money1, monster.id << 4 | monster.type, (byte) 4);
			// Counted only after the step begins, so failed checks leave both the limit count and
			// the cost unchanged.
			GameDataCache.addItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 8);
		}
	}
}
