/*
 * Handles the award-button click from BossBattleView: animates the button, copies the owner's type
 * into GameView.retryCount, then posts a new BossShopView through the UI handler.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

final class BossAwardListener implements View.OnClickListener {
	final BossBattleView owner;
	BossAwardListener(BossBattleView ca) {
		owner=ca;
	}
	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v,1.1F);
		GameView.retryCount=owner.type;
		Message msg=GameView.uiHandler.obtainMessage(20062,new BossShopView(GameView.appContext));
		GameView.uiHandler.sendMessage(msg);
	}

}
