/*
 * Starts the frame animation drawn over a mode-2 guide's anchor once its view is about to draw.
 * TipDialog attaches it as a pre-draw listener.
 */
package view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

final class HighlightAnimationStarter implements ViewTreeObserver.OnPreDrawListener {

	final TipDialog owner;
	final AnimationDrawable gua;

	HighlightAnimationStarter(TipDialog fk1, AnimationDrawable animationdrawable) {
		owner = fk1;
		gua = animationdrawable;
	}

	public final boolean onPreDraw() {
		// This is called on every pre-draw, and returning true keeps drawing going.
		gua.start();
		return true;
	}
}
