/*
 * Click handler that opens a FireConfirmDialog describing what dismissing the captured hero
 * involves. It runs no eligibility checks of its own and does nothing while there is no current
 * battle.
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
import ralronia.guide.TextTable;

final class FireHeroConfirmListener implements View.OnClickListener {
	final HireHeroDialog panel;
	final BattleUnit hero;

	FireHeroConfirmListener(HireHeroDialog panel, BattleUnit hero) {
		this.panel = panel;
		this.hero = hero;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1F);
		GameView.playScaleAnimation(v, 1.1F);
		if (GameDataLoader.currentBattle != null) {
			String text = hero.getDescription();
			// The respawn seconds and expense cost are formatted as separate colored fragments,
			// with their unit text appended, before being inserted into the description template.
			String moneyText = GameUtils.purpleText(hero.getRespawnSeconds() + TextTable.getText(R.string.TEXT_MONEY2));
			String ironText = GameUtils.highlightText(hero.calcExpCost() + TextTable.getText(R.string.TEXT_RES_IRON));
			Context context = MainActivity.instance.getApplicationContext();
			// The template takes three arguments in order: hero description, purple money text,
			// then highlighted iron text.
			GameView.showInfoDialog(new FireConfirmDialog(this, context, TextTable.formatTextWithThreeArgs(R.string.TIPS_FIRE_HERO_DESC, text, moneyText, ironText)));
		}
	}
}
