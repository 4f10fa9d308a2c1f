/*
 * Card click handler that plays the pulse and opens a dialog holding HeroListPanel.createPetCard
 * for the unit captured when the card was built.
 */
package view;

import android.view.View;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameView;

final class HeroDetailClickListener implements View.OnClickListener {
	final HeroListPanel _this;
	final BattleUnit hero;

	HeroDetailClickListener(HeroListPanel ej1, BattleUnit as1) {
		_this = ej1;
		hero = as1;
	}

	@Override
	public final void onClick(View view1) {
		GameView.playScaleAnimation(view1, 1.1F);
		BattleUnit bu = this.hero;
		GameView.showViewDialog(HeroListPanel.createPetCard(bu));
	}
}
