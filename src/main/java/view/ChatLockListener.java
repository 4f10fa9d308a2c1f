/*
 * Toggles the chat pause flag when the lock button is tapped, swapping the lock icon and showing a
 * matching tip for the new state.
 */
package view;

import android.view.View;
import android.widget.ImageView;

import libs.duoku.R;
import ralronia.guide.GameView;

 final class ChatLockListener implements View.OnClickListener { final ChatPanel chatView; final ImageView lockIcon;
 ChatLockListener(ChatPanel panel, ImageView icon){
  this.chatView = panel;
  this.lockIcon = icon;
 } 
 @Override
	public final void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1f);
		// 暂停或继续加载会话信息
		if (!ChatPanel.paused) {
			this.lockIcon.setBackgroundResource(R.drawable.chattinglock);
			GameView.showText(R.string.TIPS_LOCK_CHAT_MSG);
			ChatPanel.paused = true;
		} else {
			this.lockIcon.setBackgroundResource(R.drawable.chattingunlock);
			GameView.showText(R.string.TIPS_NOT_LOCK_CHAT_MSG);
			ChatPanel.paused = false;
		}
	} }
