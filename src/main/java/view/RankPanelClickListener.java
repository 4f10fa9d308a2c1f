/*
 * Click handler on the ranking panel's main container that only refreshes
 * GameView.lastActivityTime and takes no other action.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class RankPanelClickListener implements View.OnClickListener {
	final TopRankPanel panel;

	RankPanelClickListener(TopRankPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		GameView.lastActivityTime = System.currentTimeMillis();
	}
}
