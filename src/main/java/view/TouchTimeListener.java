/*
 * Reduces a card's tap to only stamping GameView.lastActivityTime with the current time.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class TouchTimeListener implements View.OnClickListener {

	final ExpandSlotsClickListener parent;

	TouchTimeListener(ExpandSlotsClickListener expandSlotsClickListener) {
		parent = expandSlotsClickListener;
	}

	@Override
	public final void onClick(View v) {
		GameView.lastActivityTime = System.currentTimeMillis();
	}

}
