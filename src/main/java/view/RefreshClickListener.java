/*
 * Restarts the board: a click plays the scale feedback and calls startNewGame on the GemBoardView
 * it was created with.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class RefreshClickListener
implements View.OnClickListener {
    final GemBoardView boardView;

    RefreshClickListener(GemBoardView gameBoardView) {
        this.boardView = gameBoardView;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        this.boardView.startNewGame();
    }
}
