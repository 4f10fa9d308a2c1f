/*
 * On tap, pulses the tapped view, shows a loading view inside the stored layout and queues a
 * position query for the current battle's hero with both trailing arguments zero.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class BackClickListener implements View.OnClickListener {

	final LinearLayout layout;
	final TopHeroView screen;

	BackClickListener(TopHeroView topHeroView, LinearLayout ll) {
		screen = topHeroView;
		layout = ll;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1F);
		GameView.showLoadingView(layout, GameView.appContext);
		GameView.queueMessage(GameDataLoader.buildPosQuery(
				GameDataLoader.currentBattle.heroId, 0, 0));
	}

}
