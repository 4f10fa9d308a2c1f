/*
 * Refresh button for a MineListPanel: it stores the panel's type in GameView.retryCount before
 * posting message 20043 to GameView.uiHandler, so the value is already set when the message is
 * handled.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

final class ViewRefreshClickListener
	implements View.OnClickListener
{
	final MineListPanel view;

	ViewRefreshClickListener(MineListPanel paramKnapsackPanel) {
		this.view = paramKnapsackPanel;
	}

	@Override
	public final void onClick(View paramView) {
		GameView.playScaleAnimation(paramView, 1.1F);
		GameView.retryCount = this.view.type;
		Message message = GameView.uiHandler.obtainMessage(20043);
		GameView.uiHandler.sendMessage(message);
	}
}
