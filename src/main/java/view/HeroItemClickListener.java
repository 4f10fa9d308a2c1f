/*
 * Click handler for one hero list item: pulses the view to 1.1 scale, stores its fixed hero as
 * owner.selectedHero, highlights the tapped view within layout, then rebuilds the detail panes
 * through showHeroDetail for that same hero.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameView;

final class HeroItemClickListener implements View.OnClickListener {
	final HeroInfoView owner;
	final BattleUnit hero;
	final LinearLayout layout;

	HeroItemClickListener(HeroInfoView owner,
			BattleUnit hero, LinearLayout layout) {
		this.owner = owner;
		this.hero = hero;
		this.layout = layout;
	}

	@Override
	public final void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1F);
		owner.selectedHero = this.hero;
		HeroInfoView.highlightSelected(this.layout, view);
		owner.showHeroDetail(this.hero);
	}
}
