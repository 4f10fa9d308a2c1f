/*
 * Confirm dialog for dismissing a hero from the hire dialog. On confirm it pulses the button and
 * calls HireHeroDialog.hireHero with the hero's id. It then closes itself and rebuilds the
 * dialog's hire card through the listener that opened it.
 */
package view;

import android.content.Context;
import android.view.View;

import ralronia.guide.GameView;

final class FireConfirmDialog extends GemDialog {
	final FireHeroConfirmListener owner;

	FireConfirmDialog(FireHeroConfirmListener fireHeroConfirmListener, Context context, String string) {
		super(context, string);
		owner = fireHeroConfirmListener;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1F);
		HireHeroDialog.hireHero(owner.hero.heroId);
		close();
		owner.panel.buildHireCard();
	}
}
