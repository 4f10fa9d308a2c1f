/*
 * Click handler that pulses the button, sends message 20008 with the hero object attached to the
 * UI handler, then saves the owner's type in GameView.retryCount.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameView;

final class ShowHeroDetailListener implements View.OnClickListener {
	final HeroInfoView owner;
	final BattleUnit hero;

	ShowHeroDetailListener(HeroInfoView v, BattleUnit battleUnit) {
		owner = v;
		this.hero = battleUnit;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1F);
		Message msg = GameView.uiHandler.obtainMessage(20008, 0, 0, this.hero);
		GameView.uiHandler.sendMessage(msg);
		GameView.retryCount = owner.type;
	}
}
