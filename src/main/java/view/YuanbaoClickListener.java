/*
 * Handles taps on a RechargeSuccessView: stores the tap time in GameView.lastActivityTime, then
 * posts message code 20037, carrying the owner's self() result, to GameView.battleHandler.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

final class YuanbaoClickListener implements View.OnClickListener {
	final RechargeSuccessView owner;
	
	YuanbaoClickListener(RechargeSuccessView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		GameView.lastActivityTime = System.currentTimeMillis();
		Message msg = GameView.battleHandler.obtainMessage(20037, this.owner.self());
		GameView.battleHandler.sendMessage(msg);
	}
	
}
