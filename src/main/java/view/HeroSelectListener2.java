/*
 * Click handler for the hero rows built eagerly by HeroInfoView. It sets owner.selectedHero,
 * highlights the pressed view inside the row container it was given, then shows that hero's
 * details. This mirrors HeroItemClickListener2, which serves the lazily added rows.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameView;

final class HeroSelectListener2 implements View.OnClickListener {
	final HeroInfoView owner;
	final BattleUnit hero;
	final LinearLayout layout;

	HeroSelectListener2(HeroInfoView v, BattleUnit object, LinearLayout linearLayout) {
		owner = v;
		this.hero = object;
		this.layout = linearLayout;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1F);
		owner.selectedHero = this.hero;
		HeroInfoView.highlightSelected(this.layout, v);
		owner.showHeroDetail(this.hero);
	}
}
