/*
 * Hides three layouts of the chat panel when tapped and records the activity time.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameView;

 final class HideLayoutsListener implements View.OnClickListener { final ChatPanel chatView; final LinearLayout layoutA; final LinearLayout layoutB; final LinearLayout layoutC;
 HideLayoutsListener(ChatPanel panel, LinearLayout layoutA, LinearLayout layoutB, LinearLayout layoutC){
  this.chatView = panel;
  this.layoutA = layoutA;this.layoutB = layoutB;this.layoutC = layoutC;
 } 
 @Override
 public final void onClick(View view) {
		// Unlike the other chat buttons, this one plays no scale animation; it only updates the
		// idle timer.
		GameView.lastActivityTime = System.currentTimeMillis();
		layoutA.setVisibility(View.GONE);
		layoutB.setVisibility(View.GONE);
		layoutC.setVisibility(View.GONE);
	}
}
