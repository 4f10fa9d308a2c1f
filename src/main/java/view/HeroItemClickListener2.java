/*
 * Click handler for hero rows added lazily by LazyHeroTouchListener. It goes through that listener
 * to reach its HeroInfoView: it sets the selected hero, highlights the pressed view within the
 * listener's layout, then shows that hero's details.
 */
package view;

import android.view.View;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameView;

final class HeroItemClickListener2 implements View.OnClickListener {
	final LazyHeroTouchListener owner;
	final BattleUnit hero;

	HeroItemClickListener2(LazyHeroTouchListener v, BattleUnit battleUnit) {
		owner = v;
		this.hero = battleUnit;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1F);
		owner.owner.selectedHero = this.hero;
		HeroInfoView.highlightSelected(owner.layout, v);
		owner.owner.showHeroDetail(this.hero);
	}
}
