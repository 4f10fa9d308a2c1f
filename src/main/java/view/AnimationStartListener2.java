/*
 * Starts the held AnimationDrawable from the view tree's pre-draw callback, which runs before each
 * draw while registered; returning true lets the pending frame draw.
 */
package view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

final class AnimationStartListener2 implements ViewTreeObserver.OnPreDrawListener {
	final HireHeroDialog panel;
	final AnimationDrawable animation;

	AnimationStartListener2(HireHeroDialog panel, AnimationDrawable animationDrawable) {
		this.panel = panel;
		this.animation = animationDrawable;
	}

	@Override
	public final boolean onPreDraw() {
		this.animation.start();
		return true;
	}
}
