/*
 * Posts message 20052 with both int arguments zero, after storing the panel's type in
 * GameView.retryCount, so the type is already set when the message is handled.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

final class MessageSendWithArgClickListener implements View.OnClickListener {

    final PlayerInfoPanel panel;



    MessageSendWithArgClickListener(PlayerInfoPanel playerinfopanel) {
        panel = playerinfopanel;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        GameView.retryCount = panel.type;
        Message message = GameView.uiHandler.obtainMessage(20052, 0, 0);
        GameView.uiHandler.sendMessage(message);
    }
}
