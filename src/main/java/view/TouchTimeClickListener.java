/*
 * The default tap handler for a guide dialog. It only records the tap time in
 * GameView.lastActivityTime and leaves the guide in place.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class TouchTimeClickListener implements View.OnClickListener {

	final TipDialog owner;

	TouchTimeClickListener(TipDialog fk1) {
		owner = fk1;
	}

	public final void onClick(View view) {
		GameView.lastActivityTime = System.currentTimeMillis();
	}
}
