/*
 * When an animation finishes, removes the given title layout from the GemBoardView and then shows
 * the board's total score in its total score layout. Start and repeat events are ignored.
 */
package view;

import android.view.animation.Animation;
import android.widget.LinearLayout;

final class AnimationEndListener
implements Animation.AnimationListener {
    final GemBoardView boardView;
    final LinearLayout titleLayout;

    AnimationEndListener(GemBoardView gameBoardView, LinearLayout linearLayout) {
        this.boardView = gameBoardView;
        this.titleLayout = linearLayout;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.boardView.removeView(this.titleLayout);
        this.boardView.showScore(this.boardView.totalScoreLayout, this.boardView.totalScore);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
