/*
 * Posts a message to the game's page handler when an animation ends, carrying the gem board's
 * self() object. The start and repeat callbacks do nothing.
 */
package view;

import android.os.Message;
import android.view.animation.Animation;

import ralronia.guide.GameView;

final class AnimEndListener implements Animation.AnimationListener {
    final GemBoardView owner;

    AnimEndListener(GemBoardView board) {
        this.owner = board;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // obtainMessage takes a pooled Message. sendMessage queues it, so the page handler handles
        // it on its own looper and not inside this callback.
        Message m = GameView.pageHandler.obtainMessage(20030, 2, 0, this.owner.self());
        GameView.pageHandler.sendMessage(m);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
