/*
 * Relative layout stacking three centered linear layers: background, middle and animation. The
 * constructor gives the first two static images, and the background setters are routed to the
 * bottom layer. startAnimation puts a frame animation on the top layer and starts it from a
 * pre-draw listener; stopAnimation removes that drawable.
 */
package view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public final class LayeredBackgroundLayout extends RelativeLayout {
	public LinearLayout backgroundLayer = null;
	public LinearLayout middleLayer = null;
	public LinearLayout animationLayer = null;

	public int backgroundResId = 0;
	public int middleResId = 0;
	public int animationResId = 0;

	/**
	 * Current milliseconds modulo 0x7FFFFFFF, so never negative; layouts created in the same
	 * millisecond get the same value.
	 */
	public final int uniqueId = (int) (System.currentTimeMillis() % 0x7FFFFFFF);

	public LayeredBackgroundLayout(Context context, int backgroundId, int middleId, int animationId) {
		super(context);

		backgroundResId = backgroundId;
		middleResId = middleId;
		animationResId = animationId;

		backgroundLayer = new LinearLayout(context);
		animationLayer = new LinearLayout(context);
		middleLayer = new LinearLayout(context);

		// -2 means wrap content for width and height.
		LayoutParams param = new LayoutParams(-2, -2);
		param.addRule(CENTER_IN_PARENT);
		// Layers are added in order, so the animation layer, added last, draws above the other
		// two.
		super.addView(backgroundLayer, param);

		param = new LayoutParams(-2, -2);
		param.addRule(CENTER_IN_PARENT);
		super.addView(middleLayer, param);

		param = new LayoutParams(-2, -2);
		param.addRule(CENTER_IN_PARENT);
		super.addView(animationLayer, param);

		// An id of 0 leaves that layer without an image.
		if (backgroundId != 0)
			backgroundLayer.setBackgroundResource(backgroundId);
		if (middleId != 0)
			middleLayer.setBackgroundResource(middleId);
	}

	public final void startAnimation() {
		if (this.animationResId != 0) {
			// The resource must be an animation-list drawable, or the cast fails.
			AnimationDrawable ad = (AnimationDrawable) this.animationLayer.getResources().getDrawable(
					this.animationResId);
			this.animationLayer.setBackgroundDrawable(ad);
			// Starting is handed to AnimationStartListener5, which calls start() on pre-draw
			// instead of here.
			getViewTreeObserver().addOnPreDrawListener(new AnimationStartListener5(this, ad));
		}
	}

	public final void stopAnimation() {
		this.animationLayer.setBackgroundDrawable(null);
	}

	@Override
	public final void setBackgroundColor(int color) {
		// Colors the bottom layer rather than this container, so the middle and animation layers
		// stay on top.
		this.backgroundLayer.setBackgroundColor(color);
	}

	@Override
	public final void setBackgroundDrawable(Drawable drawable) {
		this.backgroundLayer.setBackgroundDrawable(drawable);
	}

	@Override
	public final void setBackgroundResource(int resid) {
		this.backgroundLayer.setBackgroundResource(resid);
	}
}
