/*
 * Animation listener that detaches a given layout from the MenuButtonPanel's own view group once
 * the animation finishes; start and repeat events do nothing.
 */
package view;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

final class RemoveLayoutOnAnimationEnd implements Animation.AnimationListener {
	final MenuButtonPanel host;
	final RelativeLayout layout;

	RemoveLayoutOnAnimationEnd( MenuButtonPanel host, RelativeLayout layout ) {
		this.host = host;
		this.layout = layout;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Removal waits for the end callback so the layout stays on screen for the whole
		// animation.
		host.self().removeView(layout);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
