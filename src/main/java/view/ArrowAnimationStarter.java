/*
 * Starts a guide arrow's frame animation just before its view is drawn. TipDialog registers it as
 * a pre-draw listener on the arrow.
 */
package view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

final class ArrowAnimationStarter implements ViewTreeObserver.OnPreDrawListener {

	final TipDialog owner;
	final AnimationDrawable drawable;

	ArrowAnimationStarter(TipDialog fk1, AnimationDrawable animationdrawable) {
		owner = fk1;
		drawable = animationdrawable;
	}

	public final boolean onPreDraw() {
		// This runs on every pre-draw pass, and returning true lets drawing go ahead.
		this.drawable.start();
		return true;
	}
}
