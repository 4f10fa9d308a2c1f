/*
 * Handles the tip dialog's confirm button. Once the typewriter text has finished, it posts message
 * 20070 carrying the dialog to the battle handler and then acts on the dialog's tip type. Types
 * 1–12 and 14 each map to a UI-handler message code plus an arg1 value. Types 13 and 15 replace
 * the current page directly instead. Clicks made while the text is still typing only update the
 * activity time.
 */
package view;

import android.os.Message;
import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameView;

final class GuildTaskClickListener implements View.OnClickListener
{
	final GuildTipDialog dialog;
	final TypewriterTextSized text;

	GuildTaskClickListener(GuildTipDialog dialog, TypewriterTextSized text)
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
			// An unmatched tip type keeps type at -1, so the check below skips the UI message and
			// only message 20070 is sent.
			int type = -1;
			int type4 = 3;
			if (dialog.type4 == 1)
			{
				type = 20001;
				type4 = 0;
			}
			else if (dialog.type4 == 2)
			{
				type = 20040;
				type4 = 0;
			}
			else if (dialog.type4 == 3)
			{
				type = 20041;
				type4 = 0;
			}
			else if (dialog.type4 == 4)
			{
				type = 20030;
				type4 = 0;
			}
			else if (dialog.type4 == 5)
			{
				type = 20020;
				type4 = 0;
			}
			else if (dialog.type4 == 6)
			{
				// Types 6, 7 and 8 share message 20005 and differ only in arg1, which is 3, 2 and
				// 1 respectively.
				type = 20005;
				type4 = 3;
			}
			else if (dialog.type4 == 7)
			{
				type = 20005;
				type4 = 2;
			}
			else if (dialog.type4 == 8)
			{
				type = 20005;
				type4 = 1;
			}
			else if (dialog.type4 == 9)
			{
				type = 20006;
				type4 = 0;
			}
			else if (dialog.type4 == 10)
			{
				type = 20014;
				type4 = 0;
			}
			else if (dialog.type4 == 11)
			{
				type = 20017;
				type4 = 0;
			}
			else if (dialog.type4 == 12)
			{
				type = 20018;
				type4 = 0;
			}
			else if (dialog.type4 == 13)
			{
				// Type 13 sends the same 20070 message as the other types, then opens the matrix
				// panel itself and returns before any UI message.
				Message message = GameView.battleHandler.obtainMessage(20070, dialog.self());
				GameView.battleHandler.sendMessage(message);

				final MatrixPanel mp = new MatrixPanel(GameView.appContext);
				MainActivity.gameView.replacePage(mp);
				// The panel is refreshed only after replacePage has made it the current page.
				mp.refreshAll();
				return;
			}
			else if (dialog.type4 == 14)
			{
				type = 20003;
				type4 = 0;
			}
			else if (dialog.type4 == 15)
			{
				Message message = GameView.battleHandler.obtainMessage(20070, dialog.self());
				GameView.battleHandler.sendMessage(message);

				// Type 15 likewise opens the troop screen directly, with arguments 1 and 1, and
				// returns.
				MainTroopScreen dia = new MainTroopScreen(GameView.appContext, 1,
						(byte) 1);
				MainActivity.gameView.replacePage(dia);
				return;
			}
			
			Message message = GameView.battleHandler.obtainMessage(20070, dialog.self());
			GameView.battleHandler.sendMessage(message);
			// Example: type4 5 sends UI message 20020 with arg1 0 and arg2 0.
			if (type > 0)
			{
				message = GameView.uiHandler.obtainMessage(type, type4, 0);
				GameView.uiHandler.sendMessage(message);
			}
		}
	}
}
