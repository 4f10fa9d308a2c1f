/*
 * On tap, shows a charge tip when the hero's ammo is below the stored cost. Otherwise it passes
 * the negated cost to setAttr for attribute 15, shows the loading view and queues a position query
 * with code 2.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class SpendCostClickListener implements
		View.OnClickListener {
	final int cost;
	final LinearLayout layout;
	final TopHeroView screen;

	SpendCostClickListener(TopHeroView topHeroView, int gold,
			LinearLayout waitingBar) {
		screen = topHeroView;
		cost = gold;
		layout = waitingBar;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1F);
		if (GameDataLoader.currentBattle.ammo < cost) {
			GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext,
					screen.type));
		} else {
			// Example: ammo 120 and cost 50 pass the check, so -50 is applied before the query is
			// queued.
			GameDataLoader.currentBattle.setAttr((byte) 15, -cost);
			GameView.showLoadingView(layout, GameView.appContext);
			GameView.queueMessage(GameDataLoader.buildPosQuery(
					GameDataLoader.currentBattle.heroId, 2, 0));
		}
	}
}
