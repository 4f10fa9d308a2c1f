package view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

/**
 * Starts a frame animation from a pre-draw callback, so it begins when the view tree is about to
 * draw.
 */
final class AnimationStartListener
implements ViewTreeObserver.OnPreDrawListener {
    final GemBoardView boardView;
    final AnimationDrawable resetAnim;

    AnimationStartListener(GemBoardView gameBoardView, AnimationDrawable animationDrawable) {
        this.boardView = gameBoardView;
        this.resetAnim = animationDrawable;
    }

    @Override
    public final boolean onPreDraw() {
        this.resetAnim.start();
        // Returning true lets the draw continue; the listener is not removed here, so start runs
        // on every pre-draw.
        return true;
    }
}
