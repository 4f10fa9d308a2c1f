/*
 * Confirm dialog opened by FireHeroListener. On confirm it calls HireHeroDialog.hireHero with the
 * hero's id, closes, then has the owning HeroInfoView refresh its hero list.
 */
package view;

import android.content.Context;
import android.view.View;

import ralronia.guide.GameView;

final class FireHeroDialog extends GemDialog {
	final FireHeroListener owner;

	FireHeroDialog(FireHeroListener fireHeroListener, Context context, String string) {
		super(context, string);
		owner = fireHeroListener;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1F);
		HireHeroDialog.hireHero(owner.hero.heroId);
		close();
		owner.owner.refreshHeroList();
	}
}
