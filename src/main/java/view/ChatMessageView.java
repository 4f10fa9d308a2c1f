/*
 * Text view that shows one channel's recent chat messages, rebuilding its text from the message
 * queue during drawing at most once per second. Each message becomes a sender label, an optional
 * name part, the body minus its first character and a timestamp, joined by line breaks. The result
 * is parsed as HTML and passed through emoticon parsing before display.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Html;

import libs.duoku.R;
import ralronia.guide.ChatMessage;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameUtils;
import ralronia.guide.MessageQueue;
import ralronia.guide.TextTable;
import ralronia.service.CommandHandler;

public final class ChatMessageView extends StyledTextView {
	public ChatMessageView(Context context, short channel) {
		super(context);
		this.channel = channel;
	}

	/**
	 * Channel passed to MessageQueue.getRecent on each refresh.
	 */
	public short channel = -1;
	/**
	 * -1 makes the first draw rebuild at once, since any current time minus -1 exceeds 1000.
	 */
	public long lastRefreshTime = -1L;

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A null message array leaves lastRefreshTime unchanged, so the next draw tries again.
		if (System.currentTimeMillis() - this.lastRefreshTime >= 1000L) {
			ChatMessage[] messages = MessageQueue.getRecent(this.channel);

			if (messages != null) {
				String content = "";
				for (int i = 0; i < messages.length; i++) {
					ChatMessage msg = messages[i];
					if (msg == null)
						continue;
					content += msg.getSenderLabel();

					// type 109 is a private message between two players
					if (msg.getTypeCode() == 109) {
						// A name other than this player's marks a message sent to this player;
						// this player's own name marks one this player sent, whose recipient is in
						// extraText.
						if ((msg.name != null) && (!"".equals(msg.name)) && (!msg.name.equals(GameDataLoader.currentBattle.name))) {
							content += TextTable.formatTextWithArg(
									R.string.TEXT_CHAT_OTHER_TO_YOU,
									GameUtils.colorTagByFlag(msg.name, msg.getSenderFlag()) + "&nbsp;");
						}

						if ((msg.name != null) && (msg.name.equals(GameDataLoader.currentBattle.name))) {
							content += TextTable.formatTextWithArg(
									R.string.TEXT_CHAT_TO_OTHER,
									GameUtils.colorTagByFlag(msg.extraText, msg.flags) + "&nbsp;");
						}
					} else if ((msg.name != null) && (!"".equals(msg.name))) {
						content += GameUtils.colorTagByFlag(msg.name + ":", msg.getSenderFlag()) + "&nbsp;";
					}
					// The body must have at least one character, since its first character is
					// dropped.
					content += msg.msg.substring(1);

					content += GameUtils.colorText("&nbsp;&nbsp;" + GameUtils.formatDate(msg.timestamp),
							-8092541);
					// No break follows the last array slot; if that slot is null, the message
					// before it keeps a trailing break.
					if ((i != messages.length - 1) && (content != null) && (!"".equals(content))) {
						content += "<BR>";
					}

				}

				// When every slot is null the view keeps its previous text.
				if ((content != null) && (!"".equals(content))) {
					setText(CommandHandler.parseEmoticons(Html.fromHtml(content)));
				}

				this.lastRefreshTime = System.currentTimeMillis();
			}
		}
	}
}
