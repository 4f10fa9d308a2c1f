/*
 * Pre-draw callback that starts an image button's frame animation when the view tree is about to
 * draw; returning true lets that draw proceed.
 */
package view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

final class ButtonAnimationStartListener
		implements ViewTreeObserver.OnPreDrawListener {
	ButtonAnimationStartListener(MyImageButton myButton,
			AnimationDrawable animation) {
		this.myButton = myButton;
		this.animation = animation;
	}

	@Override
	public boolean onPreDraw() {
		this.animation.start();
		return true;
	}

	final MyImageButton myButton;
	final AnimationDrawable animation;
}
