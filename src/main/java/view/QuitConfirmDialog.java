/*
 * Confirmation dialog whose click plays the scale animation, copies the inherited type into
 * GameView.retryCount, closes itself, then posts message 20061 to GameView.uiHandler.
 */
package view;

import android.content.Context;
import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

final class QuitConfirmDialog extends GemDialog {
	final BattleResultView.ResultClickListener listener;

	QuitConfirmDialog(BattleResultView.ResultClickListener listener, Context context, String text) {
	    super(context, text);
	    this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1f);
		GameView.retryCount = type;
		close();
		Message message = GameView.uiHandler.obtainMessage(20061);
		GameView.uiHandler.sendMessage(message);
	}
}
