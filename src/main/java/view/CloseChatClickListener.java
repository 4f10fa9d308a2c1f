/*
 * Closes the rank panel's user menu without animation. It first stamps GameView.lastActivityTime
 * so the tap still counts as user activity.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameView;

final class CloseChatClickListener implements View.OnClickListener {
	final RankPanel panel;
	final LinearLayout menuLayout;
	
	CloseChatClickListener(RankPanel panel, LinearLayout menuLayout){
		this.panel = panel;
		this.menuLayout = menuLayout;
	}
	
	@Override
	public final void onClick(View v) {
		// 更新最后活动时间
		GameView.lastActivityTime = System.currentTimeMillis();
		menuLayout.setVisibility(View.GONE);
	}
}
