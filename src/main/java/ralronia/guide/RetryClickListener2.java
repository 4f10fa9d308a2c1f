/*
 * Click handler that animates the clicked view, records the click time, disables the view, zeroes
 * the shared game state, sets pending result 1 and marks update resources as not ready; toString
 * supplies the retry label.
 */
package ralronia.guide;

import android.view.View;

import libs.duoku.R;

import view.UpdateView;

// 更新失败后重试本次下载
final class RetryClickListener2 implements View.OnClickListener {
	final GameView gameView;

	RetryClickListener2(GameView gameView) {
		this.gameView = gameView;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1f);
		GameView.lastActivityTime = System.currentTimeMillis();
		v.setEnabled(false);
		GameView.gameState = 0;
		gameView.pendingResult = 1;
		UpdateView.resourcesReady = false;
	}

	@Override
	public final String toString() {
		return TextTable.getText(R.string.TEXT_UPDATE_RES_RETRY);
	}
}
