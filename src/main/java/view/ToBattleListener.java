/*
 * Click handler that plays sound 4 and a scale pulse, flushes any pending HeroSlotLayout message,
 * then calls switchPage with the hire dialog's self().
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameView;
import ralronia.guide.SoundManager;

final class ToBattleListener implements View.OnClickListener {
	final HireHeroDialog panel;

	ToBattleListener(HireHeroDialog panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		SoundManager.playEffect(4, 0);
		GameView.playScaleAnimation(v, 1.1F);
		HeroSlotLayout.flushPendingMessage();
		MainActivity.gameView.switchPage(panel.self());
	}
}
