/*
 * Leaves the board screen by posting message 20072 to the UI handler, with the index
 * GameDataLoader resolves for status code -3 as the first argument and 0 as the second.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class ReturnClickListener
implements View.OnClickListener {
    final GemBoardView boardView;

    ReturnClickListener(GemBoardView gameBoardView) {
        this.boardView = gameBoardView;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        Message message = GameView.uiHandler.obtainMessage(20072, GameDataLoader.indexOfStatusCode(-3), 0);
        GameView.uiHandler.sendMessage(message);
    }
}
