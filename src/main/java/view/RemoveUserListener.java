/*
 * Handles the fourth button of the user-action menu by posting message 20051 to
 * GameView.uiHandler, with the user id as arg1 and 0 as arg2, and then hiding the menu.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameView;

final class RemoveUserListener implements View.OnClickListener {

	final ChatPanel panel;
	final int targetId;
	final LinearLayout menu;

	RemoveUserListener(ChatPanel panel, int targetId, LinearLayout menu)
	{
		this.panel = panel;
		this.targetId = targetId;
		this.menu = menu;
	}

	@Override
	public final void onClick(View view)
	{
		GameView.playScaleAnimation(view, 1.1F);
		// sendMessage only enqueues the message, so the handler processes it after this click
		// returns.
		GameView.uiHandler
				.sendMessage(GameView.uiHandler.obtainMessage(20051, this.targetId, 0));
		this.menu.setVisibility(View.GONE);
	}
}
