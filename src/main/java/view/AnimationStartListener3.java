/*
 * Starts an AnimationDrawable from a pre-draw callback, just before the view tree draws; returning
 * true lets that frame draw normally.
 */
package view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

final class AnimationStartListener3 implements ViewTreeObserver.OnPreDrawListener {

	final AnimationDrawable animation;
	final MapInstanceView owner;

	AnimationStartListener3(MapInstanceView mapInstanceView,
			AnimationDrawable animation) {
		owner = mapInstanceView;
		this.animation = animation;
	}

	@Override
	public final boolean onPreDraw() {
		animation.start();

		return true;
	}

}
