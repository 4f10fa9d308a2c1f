/*
 * Charge-prompt dialog. Both constructors play sound effect 25. A click stores the returnType
 * given at construction in the shared GameView.retryCount, posts message 20036 to the UI handler,
 * then closes the dialog.
 */
package view;

import android.content.Context;
import android.os.Message;
import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;

public final class ChargeTipDialog extends GemDialog {
	private int chargeId = 0;

	public ChargeTipDialog(Context context, int returnType) {
		super(context, TextTable.getText(R.string.TIPS_TO_CHARGE));
		chargeId = returnType;
		SoundManager.playEffect(25, 0);
	}

	public ChargeTipDialog(Context context, String info, int returnType) {
		super(context, info);
		chargeId = returnType;
		SoundManager.playEffect(25, 0);
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1f);
		// retryCount is written before the message is posted, so the handler sees this dialog's
		// value.
		GameView.retryCount = chargeId;
		Message m = GameView.uiHandler
				.obtainMessage(20036);
		GameView.uiHandler.sendMessage(m);
		close();
	}
}
