/*
 * Click handler that refreshes the idle timestamp and asks the owning HeroInfoView to show the
 * equipment list for the hero captured at construction.
 */
package view;

import android.view.View;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameView;

final class ClickTimeListener implements View.OnClickListener {
	final HeroInfoView owner;
	final BattleUnit hero;

	ClickTimeListener(HeroInfoView v, BattleUnit battleUnit) {
		owner = v;
		this.hero = battleUnit;
	}

	@Override
	public final void onClick(View v) {
		GameView.lastActivityTime = System.currentTimeMillis();
		owner.showEquipList(this.hero);
	}
}
