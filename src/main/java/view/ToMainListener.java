/*
 * Click handler that refreshes the idle timestamp, plays sound 4 and a scale pulse, flushes the
 * pending HeroSlotLayout message, then switches the game view's page using the dialog's self().
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameView;
import ralronia.guide.SoundManager;

final class ToMainListener implements View.OnClickListener {
	final HireHeroDialog panel;

	ToMainListener(HireHeroDialog panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		GameView.lastActivityTime = System.currentTimeMillis();
		SoundManager.playEffect(4, 0);
		GameView.playScaleAnimation(v, 1.1F);
		HeroSlotLayout.flushPendingMessage();
		MainActivity.gameView.switchPage(panel.self());
	}
}
