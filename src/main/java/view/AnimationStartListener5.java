/*
 * Starts a frame animation from a view-tree pre-draw callback, so the drawable begins running when
 * the layout is about to draw.
 */
package view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

final class AnimationStartListener5
		implements ViewTreeObserver.OnPreDrawListener {
	final LayeredBackgroundLayout layout;
	final AnimationDrawable animation;

	AnimationStartListener5(LayeredBackgroundLayout layout,
			AnimationDrawable animation) {
		this.layout = layout;
		this.animation = animation;
	}

	@Override
	public boolean onPreDraw() {
		this.animation.start();
		// Returning true lets the pending draw go ahead.
		return true;
	}
}
