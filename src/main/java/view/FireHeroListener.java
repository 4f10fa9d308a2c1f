/*
 * Click handler behind the dismiss button of a hero detail view. It checks several conditions in
 * order and stops at the first that fails. Only when all pass does it open a FireHeroDialog,
 * showing the hero's description, respawn seconds and expense cost; the actual dismissal happens
 * when that dialog is confirmed.
 */
package view;

import android.content.Context;
import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import libs.duoku.R;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.HeroSettings;
import ralronia.guide.TextTable;

final class FireHeroListener implements View.OnClickListener {
	final HeroInfoView owner;
	final BattleUnit hero;

	FireHeroListener(HeroInfoView v, BattleUnit battleUnit) {
		owner = v;
		this.hero = battleUnit;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1F);
		// With no current battle, or a hero in status 2, the click is ignored without any message.
		if (GameDataLoader.currentBattle == null || this.hero.status == 2) {
			return;
		}
		// A hero that occupies a battle slot cannot be dismissed.
		if (GameDataLoader.currentBattle.containsSlot(this.hero.heroId)) {
			GameView.showText(R.string.TIPS_PET_IN_BATTLE_POS);
			return;
		}
		if (this.hero.isInventoryFull()) {
			GameView.showText(R.string.TIPS_PET_HAS_GEM);
			return;
		}
		// Heroes locked through LockToggleListener are refused here, so the lock guards against
		// dismissal.
		if (HeroSettings.isEnabled(this.hero.heroId)) {
			GameView.showText(R.string.TIPS_FIRE_LOCKED);
			return;
		} else {
			String heroDescription = this.hero.getDescription();
			String respawnSecs = GameUtils.purpleText(this.hero.getRespawnSeconds() + TextTable.getText(R.string.TEXT_MONEY2));
			String expCostStr = GameUtils.highlightText(this.hero.calcExpCost() + TextTable.getText(R.string.TEXT_RES_IRON));
			Context appCtx = MainActivity.instance.getApplicationContext();
			GameView.showInfoDialog(new FireHeroDialog(this, appCtx, TextTable.formatTextWithThreeArgs(R.string.TIPS_FIRE_HERO_DESC, heroDescription, respawnSecs, expCostStr)));
		}
	}
}
