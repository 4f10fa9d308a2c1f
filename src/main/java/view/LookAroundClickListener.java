/*
 * Handles the look-around button. After the animation it sends message 20051 to GameView.uiHandler
 * with the chosen user id as arg1. The menu is hidden at once, without waiting for the handler to
 * process the message.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameView;

final class LookAroundClickListener implements View.OnClickListener {
	final RankPanel panel;
	final int userId;
	final LinearLayout menuLayout;

	LookAroundClickListener(RankPanel panel, int userId,
			LinearLayout menuLayout) {
		this.panel = panel;
		this.userId = userId;
		this.menuLayout = menuLayout;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1F);

		// 去四周逛逛
		GameView.uiHandler.sendMessage(GameView.uiHandler.obtainMessage(
				20051, userId, 0));

		// 隐藏选择菜单
		menuLayout.setVisibility(View.GONE);
	}
}
