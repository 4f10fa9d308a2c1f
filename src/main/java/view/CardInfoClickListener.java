/*
 * Forwards taps on a CardInfoView to GameView.battleHandler as message 20051, carrying the view's
 * self() value, after stamping GameView.lastActivityTime with the current time.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

final class CardInfoClickListener implements View.OnClickListener {
    final CardInfoView card;
    CardInfoClickListener(CardInfoView cardInfoView) {
        card = cardInfoView;
    }
    @Override
    public final void onClick(View view) {
        GameView.lastActivityTime = System.currentTimeMillis();
        Message msg = GameView.battleHandler.obtainMessage(20051, card.self());
        GameView.battleHandler.sendMessage(msg);
    }
}
