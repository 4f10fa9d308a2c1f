/*
 * Attached to the start button in MainTroopScreen's constructor. After the press animation, it
 * switches the game view to owner.self() and then posts message 20040 to the UI handler.
 */
package view;

import android.os.Message;
import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameView;

final class StartBattleListener2 implements View.OnClickListener {
	final MainTroopScreen owner;

	StartBattleListener2(MainTroopScreen view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1f);
		MainActivity.gameView.switchPage(owner.self());
		Message msg = GameView.uiHandler
				.obtainMessage(20040);
		GameView.uiHandler.sendMessage(msg);
	}
}
