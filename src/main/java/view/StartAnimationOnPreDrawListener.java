/*
 * Starts the level-up frame animation from the view tree's pre-draw callback, once the image view
 * is about to draw.
 */
package view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

final class StartAnimationOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final LevelUpView view;
	final AnimationDrawable drawable;

	StartAnimationOnPreDrawListener( LevelUpView view, AnimationDrawable drawable ) {
		this.view = view;
		this.drawable = drawable;
	}

	@Override
	public final boolean onPreDraw() {
		drawable.start();
		// Returning true lets the draw proceed; the listener is not removed here, so start()
		// repeats before each draw.
		return true;
	}
}
