/*
 * Handles the private-chat button of the user-action menu: it makes that user the recipient,
 * records them in the user cache, hides the menu and switches the panel to the private tab.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

final class PrivateChatListener implements View.OnClickListener
{
	final ChatPanel panel;
	final int targetId;
	final String targetName;
	final LinearLayout menu;

	PrivateChatListener(ChatPanel panel, int targetId, String targetName, LinearLayout menu)
	{
		this.panel = panel;
		this.targetId = targetId;
		this.targetName = targetName;
		this.menu = menu;
	}

	@Override
	public final void onClick(View view)
	{
		ralronia.guide.GameView.playScaleAnimation(view, 1.1F);
		this.panel.targetId = this.targetId;
		this.panel.targetNickname = this.targetName;
		ralronia.guide.GameDataCache.addUserEntry(this.targetId, this.targetName);
		this.menu.setVisibility(View.GONE);
		// chatType is set before selectTab and buildInputBar, because the rebuild reads it to add
		// the recipient picker.
		this.panel.chatType = 2;
		this.panel.selectTab(10000001);
		this.panel.buildInputBar();
	}
}
