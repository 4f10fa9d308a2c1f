/*
 * Handles a click on the block button of the user-action menu that ChatPanel.showUserActions
 * builds for one player id.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameDataCache;
import ralronia.guide.GameView;

final class BlockListener implements View.OnClickListener {

	final ChatPanel panel;
	final int targetId;
	final LinearLayout menu;

	BlockListener(ChatPanel panel, int targetId, LinearLayout menu)
	{
		this.panel = panel;
		this.targetId = targetId;
		this.menu = menu;
	}

	@Override
	public final void onClick(View view)
	{
		GameView.playScaleAnimation(view, 1.1F);
		// A negative result from addEnemy leaves the cache, menu and friend list as they were.
		// Otherwise the friend list is redrawn without toggling its visibility.
		if (GameView.addEnemy(this.targetId) >= 0) {
			GameDataCache.removeUserEntry(this.targetId);
			this.menu.setVisibility(View.GONE);
			this.panel.refreshFriendList(false);
		}

	}
}
