/*
 * Recharge button in the announcement popup. After the scale animation it sends the panel under
 * code 20067 to battleHandler, as a background tap does, then sends code 20036 to uiHandler.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

/**
 * 充值点击监听器
 */
final class RechargeClickListener implements View.OnClickListener {
    final AnnouncementPanel panel;

    RechargeClickListener(AnnouncementPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1f);
        Message msg = GameView.battleHandler.obtainMessage(20067, panel.self());
        GameView.battleHandler.sendMessage(msg);
        msg = GameView.uiHandler.obtainMessage(20036);
        GameView.uiHandler.sendMessage(msg);
    }
}
