/*
 * Click handler that plays a scale animation on the tapped view, then empties the chat panel and
 * hides it (visibility 8 is View.GONE).
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class ChatCloseListener
	implements View.OnClickListener
{
	final ChatView chatView;
	
	ChatCloseListener(ChatView chatView)
	{
		this.chatView = chatView;
	}
	
	@Override
	public final void onClick(View view)
	{
		GameView.playScaleAnimation(view, 1.1F);
		this.chatView.asChatView().removeAllViews();
		this.chatView.asChatView().setVisibility(8);
	}
}
