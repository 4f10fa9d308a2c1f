/*
 * Click handler set on the whole tip dialog; a click only refreshes the shared last-activity
 * timestamp.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class DialogCloseListener implements View.OnClickListener
{
	final GuildTipDialog dialog;

	DialogCloseListener(GuildTipDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		GameView.lastActivityTime = System.currentTimeMillis();
	}
}
