/*
 * Warning dialog shown when the diamond shop is requested during a game. Clicking it stores the
 * dialog's type, closes the dialog, then posts the same shop-opening message that
 * DiamondBuyClickListener sends directly.
 */
package view;

import android.content.Context;
import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

final class InGameWarningDialog
extends GemDialog {
    final DiamondBuyClickListener buyListener;

    InGameWarningDialog(DiamondBuyClickListener diamondBuyClickListener, Context context, String string) {
        super(context, string);
        this.buyListener = diamondBuyClickListener;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        // Uses this dialog's own type field rather than the board's.
        GameView.retryCount = this.type;
        this.close();
        Message message = GameView.uiHandler.obtainMessage(20033, new DiamondShopView(GameView.appContext));
        GameView.uiHandler.sendMessage(message);
    }
}
