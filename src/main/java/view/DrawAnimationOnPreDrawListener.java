/*
 * Starts a MenuButtonPanel frame animation from the view tree's pre-draw callback, just before the
 * owning view draws.
 */
package view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

final class DrawAnimationOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final MenuButtonPanel animator;
	final AnimationDrawable drawable;

	DrawAnimationOnPreDrawListener( MenuButtonPanel animator, AnimationDrawable drawable ) {
		this.animator = animator;
		this.drawable = drawable;
	}

	@Override
	public final boolean onPreDraw() {
		drawable.start();
		// Returning true lets the draw go ahead; the listener is not removed here, so start() is
		// called before every draw pass.
		return true;
	}
}
