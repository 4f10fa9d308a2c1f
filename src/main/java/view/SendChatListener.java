/*
 * Sends the typed chat text when tapped, after a series of checks. The checks are: text is
 * present, a private message has a target other than the sender, the sender name is valid, the
 * world chat interval has passed, and the text is short enough. After sending it records the send
 * time and clears the input and the face tag.
 */
package view;

import android.view.View;
import android.widget.EditText;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.service.CommandHandler;

final class SendChatListener implements View.OnClickListener { final ChatPanel chatView; final EditText inputText; final short chatType;
 SendChatListener(ChatPanel panel, EditText inputText, short chatType){
  this.chatView = panel;
  this.inputText = inputText;
  this.chatType = chatType;
 } 
 @Override
	public final void onClick(View view)
	{
		GameView.playScaleAnimation(view, 1.1f);
		
		// Empty or whitespace-only text is ignored without any tip.
		if (inputText == null || inputText.getText() == null
				|| inputText.getText().toString() == null
				|| inputText.getText().toString().trim().equals("")) {
			return;
		}
		// 私聊需要有效的对象
		if (chatType == 109) {
			if (chatView.targetNickname == null
					|| "".equals(chatView.targetNickname.trim())) {
				GameView.showText(R.string.TEXT_CHAT_TO_NULL);
				return;
			} else if (chatView.targetNickname
					.equals(GameDataLoader.currentBattle.name)) {
				GameView.showText(R.string.TEXT_CHAT_TO_NULL);
				return;
			}
		}

		if (!GameUtils.hasNoSpecialChars(GameDataLoader.currentBattle.name)) {
			GameView.showText(R.string.TEXT_CHAT_INVALID_NAME);
			return;
		}
		long currentTime = System.currentTimeMillis();
		// 世界聊天的发言间隔
		if (chatType == 113
				&& currentTime - ChatPanel.lastPollTime < 20 * 1000) {
			GameView.showText(R.string.TEXT_WORLD_CHAT_INTERVAL);
			return;
		}
		// The target id and nickname are copied into GameView static fields before the send call.
		GameView.unitCount = chatView.targetId;
		GameView.serverAddress = chatView.targetNickname;
		String text = inputText.getText().toString();
		// The length limit is checked after the other checks; text that is too long stays in the
		// box so it can be edited.
		if (text.length() > 60) {
			GameView.showText(R.string.TEXT_MESSAGE_TOO_LONG);
			return;
		}
		CommandHandler.sendChatMessage(text, chatType);
		if (chatType == 109) {
			ChatPanel.needsRefresh = true;
		}
		ChatPanel.lastPollTime = currentTime;
		inputText.setText("");
		// Resetting targetName lets FaceInsertListener insert a face into the next message.
		chatView.targetName = null;
		chatView.inputText = "";
	} }
