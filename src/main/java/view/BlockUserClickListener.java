/*
 * Handles the block button in the rank panel's user menu. After the scale animation it calls
 * GameView.addEnemy. On a non-negative result it drops the user from the name cache and hides the
 * menu; on a negative result the menu stays open.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameDataCache;
import ralronia.guide.GameView;

final class BlockUserClickListener implements View.OnClickListener {
	final RankPanel panel;
	final int userId;
	final LinearLayout menuLayout;

	BlockUserClickListener(RankPanel panel, int userId,
			LinearLayout menuLayout) {
		this.panel = panel;
		this.userId = userId;
		this.menuLayout = menuLayout;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1F);

		// 将对方加入黑名单
		if (GameView.addEnemy(userId) >= 0) {
			// 从玩家名字缓存表中移除
			GameDataCache.removeUserEntry(userId);

			// 隐藏选择菜单
			menuLayout.setVisibility(View.GONE);
		}
	}
}
