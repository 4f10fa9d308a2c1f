/*
 * Handles one of the tip dialog's buttons: it records user activity, then, only once the
 * typewriter text has finished, posts message 20070 carrying the dialog to the battle handler.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

final class ConfirmClickListener2 implements View.OnClickListener
{
	final GuildTipDialog dialog;
	final TypewriterTextSized text;

	ConfirmClickListener2(GuildTipDialog dialog, TypewriterTextSized text)
	{
		this.dialog = dialog;
		this.text = text;
	}

	@Override
	public final void onClick(View v)
	{
		GameView.lastActivityTime = System.currentTimeMillis();
		if (this.text.isFinished())
		{
			Message message = GameView.battleHandler.obtainMessage(20070, dialog.self());
			GameView.battleHandler.sendMessage(message);
		}
	}
}
