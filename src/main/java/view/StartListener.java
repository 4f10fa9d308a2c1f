/*
 * Click handler that records activity time, then sends an empty message with what code 20000 to
 * the UI handler.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

final class StartListener implements View.OnClickListener {
	final HireHeroDialog owner;

	StartListener(HireHeroDialog v) {
		owner = v;
	}

	@Override
	public final void onClick(View v) {
		GameView.lastActivityTime = System.currentTimeMillis();
		Message msg = GameView.uiHandler.obtainMessage(20000);
		GameView.uiHandler.sendMessage(msg);
	}
}
