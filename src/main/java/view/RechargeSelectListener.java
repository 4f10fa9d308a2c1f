/*
 * Recharge button in HeroSelectPanel. After the scale animation it copies the panel's type into
 * GameView.retryCount, then sends code 20036 to uiHandler.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

/**
 * 充值选择监听器
 */
final class RechargeSelectListener implements View.OnClickListener {
    final HeroSelectPanel owner;

    RechargeSelectListener(HeroSelectPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1f);
        GameView.retryCount = owner.type;
        Message msg = GameView.uiHandler.obtainMessage(20036);
        GameView.uiHandler.sendMessage(msg);
    }
}
