/*
 * On click, plays the 1.1 scale animation, copies the panel's type into GameView.retryCount and
 * posts message 20066 to the UI handler.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

final class ConfirmClickListener5 implements View.OnClickListener {
	final MineListPanel target;

	ConfirmClickListener5( MineListPanel param ) {
		this.target = param;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v,1.1F);
		// Set before sending, because the message itself carries no argument.
		GameView.retryCount = target.type;
		Message msg = GameView.uiHandler.obtainMessage(20066);
		GameView.uiHandler.sendMessage(msg);
	}
}
