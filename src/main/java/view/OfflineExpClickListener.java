/*
 * Background tap on OfflineExpPanel: plays the scale animation and sends the panel's self() result
 * to battleHandler under 20049, the code the panel passes to its superclass.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

/**
 * 背景点击监听器
 */
final class OfflineExpClickListener implements View.OnClickListener {
    final OfflineExpPanel owner;

    OfflineExpClickListener(OfflineExpPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1f);
        Message msg = GameView.battleHandler.obtainMessage(20049, owner.self());
        GameView.battleHandler.sendMessage(msg);
    }
}
