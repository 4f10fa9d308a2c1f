/*
 * On click, plays the 1.1 scale animation on the tapped view, then calls GameView.showSettings().
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class OpenPanelClickListener implements View.OnClickListener {
	final MenuButtonPanel host;

	OpenPanelClickListener( MenuButtonPanel host ) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v,1.1F);
		GameView.showSettings();
	}
}
