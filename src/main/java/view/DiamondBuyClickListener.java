/*
 * Opens the diamond shop when clicked. If the board has a game in progress, it shows an
 * InGameWarningDialog instead, and confirming that dialog opens the shop.
 */
package view;

import android.os.Message;
import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class DiamondBuyClickListener
implements View.OnClickListener {
    final GemBoardView boardView;

    DiamondBuyClickListener(GemBoardView gameBoardView) {
        this.boardView = gameBoardView;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        if (this.boardView.inProgress) {
            GameView.showInfoDialog(new InGameWarningDialog(this, GameView.appContext, TextTable.getText(R.string.TIPS_DIAMOND_IN_GAME)));
        } else {
            // The board type is stored in GameView.retryCount before message 20033 carrying a new
            // DiamondShopView is posted to the UI handler.
            GameView.retryCount = this.boardView.type;
            Message message = GameView.uiHandler.obtainMessage(20033, new DiamondShopView(GameView.appContext));
            GameView.uiHandler.sendMessage(message);
        }
    }
}
