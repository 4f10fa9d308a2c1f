/*
 * Makes a friend the private-chat target by copying the hero's id and name into the panel and then
 * refreshing the panel's target label.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;
import ralronia.guide.Hero;

 final class ChatTargetListener implements View.OnClickListener { final ChatPanel chatView; final Hero friend;
 ChatTargetListener(ChatPanel panel, Hero hero){
  this.chatView = panel;
  this.friend = hero;
 } 
 @Override
 public final void onClick(View view) {
	 GameView.playScaleAnimation(view, 1.1f);
	chatView.targetId = friend.heroId;
	chatView.targetNickname = friend.name;
	chatView.updateTargetLabel();
	}
	}
