/*
 * Click handler for the chat board that only stores the current time in GameView.lastActivityTime
 * whenever the board is tapped.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class ChatTapListener
	implements View.OnClickListener
{
	final ChatView chatView;
	
	ChatTapListener(ChatView chatView)
	{
		this.chatView = chatView;
	}
	
	@Override
	public final void onClick(View view)
	{
		GameView.lastActivityTime = System.currentTimeMillis();
	}
}
