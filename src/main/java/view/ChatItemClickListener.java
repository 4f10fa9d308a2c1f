/*
 * Handles a tap on one chat entry by playing a short scale animation on the tapped view, then
 * asking the owning panel to show user actions for that entry's index and text.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

 final class ChatItemClickListener implements View.OnClickListener { final ChatPanel chatView; final int itemIndex; final String itemText;
 ChatItemClickListener(ChatPanel panel, int currentIndex, String chatItemText){
  this.chatView = panel;
  this.itemIndex = currentIndex;
  this.itemText = chatItemText;
 } 
 @Override
 public final void onClick(View view) {
	 GameView.playScaleAnimation(view, 1.1f);
	 chatView.showUserActions(itemIndex, itemText);
 } 
}
