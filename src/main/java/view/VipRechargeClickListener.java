/*
 * Recharge button handler: plays the 1.1 scale animation on the tapped view and posts message
 * 20036 to the UI handler with no payload.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

final class VipRechargeClickListener implements View.OnClickListener {
	final VipPanel panel;

	VipRechargeClickListener( VipPanel panel ) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v,1.1F);
		Message msg = GameView.uiHandler.obtainMessage(20036);
		GameView.uiHandler.sendMessage(msg);
	}
}
