/*
 * Handles a tap on a rank row. It stores the row's BattleUnit as the panel's selection, which
 * buildRankList later uses to highlight that row. It then opens the user menu, unless the row's id
 * equals the player's own.
 */
package view;

import android.view.View;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.model.BattleUnit;

final class RankItemClickListener implements View.OnClickListener {
	final RankPanel panel;
	final BattleUnit entry;

	RankItemClickListener(RankPanel panel, BattleUnit entry) {
		this.panel = panel;
		this.entry = entry;
	}

	@Override
	public final void onClick(View v) {
		// 播放点击动画
		GameView.playScaleAnimation(v, 1.1F);

		// 记录点击角色
		panel.selected = this.entry;

		// 如果不是自己，则显示玩家操作菜单
		if (this.entry.id != GameDataLoader.playerId) {
			panel.showUserMenu(this.entry.id, this.entry.name);
		}
	}
}
