/*
 * Opens or closes the friend list when the recipient picker in the private-chat input bar is
 * clicked.
 */
package view;

import android.view.View;

final class FriendPickListener implements View.OnClickListener
{
	final ChatPanel panel;

	FriendPickListener(ChatPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void onClick(View view)
	{
		ralronia.guide.GameView.playScaleAnimation(view, 1.1F);
		this.panel.refreshFriendList(true);
	}
}
