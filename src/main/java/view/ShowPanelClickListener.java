/*
 * Tap on the announcement popup's full-screen background: plays the 1.1 scale animation and sends
 * the panel's self() result to battleHandler under code 20067.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

/**
 * 背景点击监听器 - 向处理器发送面板消息
 */
final class ShowPanelClickListener implements View.OnClickListener {
    final AnnouncementPanel panel;

    ShowPanelClickListener(AnnouncementPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1f);
        Message msg = GameView.battleHandler.obtainMessage(20067, panel.self());
        GameView.battleHandler.sendMessage(msg);
    }
}
