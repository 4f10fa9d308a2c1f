/*
 * Sends the text typed in the team chat box on channel 113, the channel number also given to the
 * formation view's ChatMessageView. Before sending it checks four things: the text is not blank,
 * the current battle's name has no special characters, at least 20 seconds have passed since the
 * last send, and the text is at most 60 characters long.
 */
package view;

import android.view.View;
import android.widget.EditText;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.service.CommandHandler;

final class ChatSendClickListener
	implements View.OnClickListener
{
	final TeamFormationView myTeam;
	final EditText chatInput;

	ChatSendClickListener(TeamFormationView paramTeamFormationView, EditText paramEditText) {
		this.myTeam = paramTeamFormationView;
		this.chatInput = paramEditText;
	}

	@Override
	public final void onClick(View paramView) {
		GameView.playScaleAnimation(paramView, 1.1F);
		if ((this.chatInput == null) 
				|| (this.chatInput.getText() == null)
				|| (this.chatInput.getText().toString() == null)
				|| (this.chatInput.getText().toString().trim().equals("")))
		    return;
		 	
		if (!GameUtils.hasNoSpecialChars(GameDataLoader.currentBattle.name)) {
			GameView.showText(R.string.TEXT_CHAT_INVALID_NAME);
		} else {
			long l =System.currentTimeMillis();
			// ChatPanel.lastPollTime is static and changes only on a successful send. For example,
			// a last send at 100000 ms and a click at 115000 ms differ by 15000, which is under
			// 20000, so the interval message is shown.
			if (l - ChatPanel.lastPollTime < 20000L) {
				GameView.showText(R.string.TEXT_WORLD_CHAT_INTERVAL);
			} else {
				String str = this.chatInput.getText().toString();
				if (str.length() > 60) {
					GameView.showText(R.string.TEXT_MESSAGE_TOO_LONG);
				} else {
					ChatPanel.lastPollTime = l;
					CommandHandler.sendChatMessage(str, (short) 113);
					this.chatInput.setText("");
					// Clearing chatDraft stops a later refreshTeamPanel from putting the sent text
					// back into the box.
					this.myTeam.chatDraft = "";
				}
			}
		}
	}
}
