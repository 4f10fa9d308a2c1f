/*
 * Click handler that animates the clicked view, sets the shared game state to 0 and the pending
 * result to 5; toString supplies the retry label.
 */
package ralronia.guide;

import android.view.View;

import libs.duoku.R;

final class ResetClickListener implements View.OnClickListener {
	final GameView gameView;

	ResetClickListener(GameView gameView) {
		this.gameView = gameView;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1f);
		GameView.gameState = 0;
		gameView.pendingResult = 5;
	}

	@Override
	public final String toString() {
		return TextTable.getText(R.string.TEXT_UPDATE_RES_RETRY);
	}
}
