/*
 * Back-button handler for the monster list: after a 1.1 scale press animation it flushes the
 * pending message and switches the game view to the page from the panel's self().
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameView;

final class BackClickListener2
		implements View.OnClickListener {
	final MonsterBattlePanel panel;

	BackClickListener2(MonsterBattlePanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1F);
		HeroSlotLayout.flushPendingMessage();
		MainActivity.gameView.switchPage(this.panel.self());
	}
}
