/*
 * Closes the user-action menu from its close button and stores the click time in
 * GameView.lastActivityTime; unlike the other menu buttons, it plays no scale animation.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameView;

final class DismissListener implements View.OnClickListener {

	final ChatPanel panel;
	final LinearLayout menu;

	DismissListener(ChatPanel panel, LinearLayout menu)
	{
		this.panel = panel;
		this.menu = menu;
	}

	@Override
	public final void onClick(View view)
	{
		GameView.lastActivityTime = System.currentTimeMillis();
		this.menu.setVisibility(View.GONE);
	}
}
