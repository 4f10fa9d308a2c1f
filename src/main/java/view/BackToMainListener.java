/*
 * Click handler that plays a scale pulse on the pressed view, flushes any pending HeroSlotLayout
 * message, then passes the hire dialog's self() to the game view's switchPage.
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameView;

final class BackToMainListener implements View.OnClickListener {
	final HireHeroDialog panel;

	BackToMainListener(HireHeroDialog panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1F);
		HeroSlotLayout.flushPendingMessage();
		MainActivity.gameView.switchPage(panel.self());
	}
}
