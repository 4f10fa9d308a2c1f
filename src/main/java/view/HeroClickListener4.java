/*
 * Click handler for the current battle unit's list item: pulses the tapped view to 1.1 scale,
 * reads GameDataLoader.currentBattle at click time rather than at build time, selects it,
 * highlights the view in the list and rebuilds that unit's detail.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class HeroClickListener4 implements View.OnClickListener {
	final HeroInfoView owner;
	final LinearLayout layout;

	HeroClickListener4(HeroInfoView owner, LinearLayout layout) {
		this.owner = owner;
		this.layout = layout;
	}

	@Override
	public final void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1F);
		owner.selectedHero = GameDataLoader.currentBattle;
		HeroInfoView.highlightSelected(this.layout, view);
		owner.showHeroDetail(GameDataLoader.currentBattle);
	}
}
