/*
 * Starts the first recharge card's light AnimationDrawable from the pre-draw callback, once the
 * view is about to draw; returning true lets that draw go ahead.
 */
package view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

final class CardLightPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final RechargePanel panel;
	final AnimationDrawable animation;

	CardLightPreDrawListener(RechargePanel panel, AnimationDrawable drawable) {
		this.panel = panel;
		this.animation = drawable;
	}

	@Override
	public final boolean onPreDraw() {
		this.animation.start();
		return true;
	}
}
