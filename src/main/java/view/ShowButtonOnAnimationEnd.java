/*
 * Chains two animations: when the host's animation ends, the MyImageButton is made visible and its
 * own animation is started, so the button shows up only after the first one completes.
 */
package view;

import android.view.View;
import android.view.animation.Animation;

final class ShowButtonOnAnimationEnd implements Animation.AnimationListener {
	final MenuButtonPanel host;
	final MyImageButton button;

	ShowButtonOnAnimationEnd( MenuButtonPanel host, MyImageButton button ) {
		this.host = host;
		this.button = button;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Made visible first, so the button's animation is seen from its first frame.
		button.setVisibility(View.VISIBLE);
		button.startAnimation();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
