/*
 * Click handler that stores the hire dialog type in GameView.retryCount, then sends message 20059
 * carrying the hero id as an Integer to the UI handler.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameView;

final class HeroInfoListener implements View.OnClickListener {
	final HireHeroDialog panel;
	final BattleUnit hero;

	HeroInfoListener(HireHeroDialog panel, BattleUnit hero) {
		this.panel = panel;
		this.hero = hero;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1F);
		GameView.retryCount = panel.type;
		Message msg = GameView.uiHandler.obtainMessage(20059, Integer.valueOf(hero.heroId));
		GameView.uiHandler.sendMessage(msg);
	}
}
