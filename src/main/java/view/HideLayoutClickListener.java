/*
 * Attached to the podium background. Each tap stamps the activity time and hides the user menu,
 * found by id 100018, the id RankPanel gives its menu layer.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameView;

final class HideLayoutClickListener implements View.OnClickListener {
	final RankPanel panel;

	HideLayoutClickListener(RankPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		// 更新最后活动时间
		GameView.lastActivityTime = System.currentTimeMillis();

		final LinearLayout menuLayout = (LinearLayout) this.panel
				.findViewById(100018);
		// If no child carries that id, the lookup returns null and the hide is skipped.
		if (menuLayout != null) {
			menuLayout.setVisibility(View.GONE);
		}
	}
}
