/*
 * On tap, pulses the view and posts message 20009, carrying the panel, to the battle handler;
 * ContentPanel passes the same code to its superclass.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

final class PanelOpenClickListener implements
		View.OnClickListener {
	final ContentPanel panel;

	PanelOpenClickListener(ContentPanel contentPanel) {
		panel = contentPanel;
	}

	@Override
	public final void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1F);
		Message msg = GameView.battleHandler.obtainMessage(
				20009, panel.self3());
		GameView.battleHandler.sendMessage(msg);
	}
}
