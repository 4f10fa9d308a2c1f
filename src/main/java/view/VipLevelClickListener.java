/*
 * Tap on a VIP level row: plays the scale animation and asks the panel to show the details for the
 * stored offset.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class VipLevelClickListener implements View.OnClickListener {
	final VipPanel panel;
	/**
	 * Offset above the player's current VIP level, not an absolute level.
	 */
	final int level;

	VipLevelClickListener( VipPanel panel, int k ) {
		this.panel = panel;
		this.level = k;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v,1.1F);
		panel.showLevelDetails(level);
	}
}
