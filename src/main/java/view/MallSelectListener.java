/*
 * Mall button in HeroSelectPanel. After the scale animation it copies the panel's type into
 * GameView.retryCount, then sends code 20043 to uiHandler.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

/**
 * 商城选择监听器
 */
final class MallSelectListener implements View.OnClickListener {
    final HeroSelectPanel owner;

    MallSelectListener(HeroSelectPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1f);
        // Stored before the message is sent.
        GameView.retryCount = owner.type;
        Message msg = GameView.uiHandler.obtainMessage(20043);
        GameView.uiHandler.sendMessage(msg);
    }
}
