/*
 * Click handler that records activity time, then calls the hire dialog's buildHireCard to rebuild
 * its card view.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class DismissListener2 implements View.OnClickListener {
	final HireHeroDialog panel;

	DismissListener2(HireHeroDialog panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		GameView.lastActivityTime = System.currentTimeMillis();
		this.panel.buildHireCard();
	}
}
