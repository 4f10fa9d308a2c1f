/*
 * Click handler for the dimming cover: it only records GameView.lastActivityTime and ignores its
 * panel.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class OverlayTouchListener implements View.OnClickListener
{
	OverlayTouchListener(FormationPanel formationPanel) {
		super();
	}

	@Override
	public final void onClick(View v) {
		GameView.lastActivityTime = System.currentTimeMillis();
	}
}
