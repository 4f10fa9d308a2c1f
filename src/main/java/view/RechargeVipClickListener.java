/*
 * VIP button handler for RechargePanel: it copies the panel's type into GameView.retryCount, then
 * sends message 20052 with zero arguments to GameView.uiHandler.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

final class RechargeVipClickListener implements View.OnClickListener {
	final RechargePanel panel;

	RechargeVipClickListener(RechargePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1f);
		GameView.retryCount = panel.type;
		Message message = GameView.uiHandler.obtainMessage(20052, 0, 0);
		GameView.uiHandler.sendMessage(message);
	}
}
