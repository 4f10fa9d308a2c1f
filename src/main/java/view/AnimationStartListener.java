package view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

final class AnimationStartListener
implements ViewTreeObserver.OnPreDrawListener {
    final GameBoardView boardView;
    final AnimationDrawable resetAnim;

    AnimationStartListener(GameBoardView gameBoardView, AnimationDrawable animationDrawable) {
        this.boardView = gameBoardView;
        this.resetAnim = animationDrawable;
    }

    @Override
    public final boolean onPreDraw() {
        this.resetAnim.start();
        return true;
    }
}
