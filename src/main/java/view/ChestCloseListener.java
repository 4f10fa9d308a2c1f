/*
 * Handles the chest window's close button by stamping the activity time and passing the chest view
 * to the game view's switchPage.
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameView;

 final class ChestCloseListener implements View.OnClickListener { final PreciousChestView chestView;
 ChestCloseListener(PreciousChestView chestView){
  this.chestView = chestView;
 } 
 @Override
 public final void onClick(View view) {
	 GameView.lastActivityTime = System.currentTimeMillis();
		MainActivity.gameView.switchPage(chestView.getChestView());
	} 
}
