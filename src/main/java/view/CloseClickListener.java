/*
 * Close-button handler: after the tap animation it posts message 20045 with panel.self() to
 * GameView.battleHandler, the code the panel also gives its superclass.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

final class CloseClickListener implements View.OnClickListener
{
	final FormationPanel panel;

	CloseClickListener(FormationPanel formationPanel) {
		super();
		this.panel = formationPanel;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1f);
		{
			Message msg = GameView.battleHandler.obtainMessage(20045, panel.self());
			GameView.battleHandler.sendMessage(msg);
		}
	}
}
