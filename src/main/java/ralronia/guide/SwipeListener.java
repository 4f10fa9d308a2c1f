/*
 * Turns a horizontal fling into GameView.frameCount, 4 for positive x velocity or 3 for negative,
 * and returns true only in those cases.
 */
package ralronia.guide;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeListener extends GestureDetector.SimpleOnGestureListener {
	final GameView owner;

	SwipeListener(final GameView gameView) {
		this.owner = gameView;
	}

	@Override
	public final boolean onFling(final MotionEvent motionEvent,
			final MotionEvent motionEvent2, final float n, final float n2) {
		boolean b = false;
		// Null events, a short move or a mostly vertical fling leave frameCount untouched and
		// return false.
		if (motionEvent != null && motionEvent2 != null) {
			// only a mostly horizontal swipe of more than 30 pixels counts
			if (Math.abs((int) (motionEvent2.getX() - motionEvent.getX())) > 30
					&& Math.abs(n) > Math.abs(n2)) {
				if (n > 0.0f) {
					GameView.frameCount = 4;
				} else {
					GameView.frameCount = 3;
				}
				b = true;
			}
		}
		return b;
	}
}
