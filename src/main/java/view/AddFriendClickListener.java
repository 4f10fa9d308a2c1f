/*
 * Handles the add-friend button in the rank panel's user menu. It plays the scale animation and
 * asks GameView.addFriend to invite the user. Only when the result is zero or more does it cache
 * the name and hide the menu.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameDataCache;
import ralronia.guide.GameView;

final class AddFriendClickListener implements View.OnClickListener {
	final RankPanel panel;

	/**
	 * The id and name are fixed when showUserMenu builds the menu, so each new menu gets fresh
	 * listeners.
	 */
	final int userId;
	final String userName;
	final LinearLayout menuLayout;
	
	AddFriendClickListener(RankPanel panel, int userId, String userName, LinearLayout menuLayout){
		this.panel = panel;
		this.userId = userId;
		this.userName = userName;
		this.menuLayout = menuLayout;
	}
	
	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1F);

		// 邀请对方成为好友
		if (GameView.addFriend(userId, 0) >= 0) {
			// 将好友添加到玩家名字缓存表
			GameDataCache.putUserEntryNew(userId, userName);

			// 隐藏选择菜单
			menuLayout.setVisibility(View.GONE);
		}
	}
}
