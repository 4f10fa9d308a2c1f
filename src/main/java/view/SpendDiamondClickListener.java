/*
 * Follows the same flow as SpendCostClickListener with a fixed cost of 50 and query code 1. Ammo
 * of 49 shows the charge tip, while 50 or more applies -50 to attribute 15, shows the loading view
 * and queues the query.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class SpendDiamondClickListener implements View.OnClickListener {

	final LinearLayout layout;

	final TopHeroView screen;

	SpendDiamondClickListener(TopHeroView topHeroView, LinearLayout ll) {
		screen = topHeroView;
		layout = ll;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1F);
		if (GameDataLoader.currentBattle.ammo < 50) {
			GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext,
					screen.type));
		} else {
			GameDataLoader.currentBattle.setAttr((byte) 15, -50);
			GameView.showLoadingView(layout, GameView.appContext);
			GameView.queueMessage(GameDataLoader.buildPosQuery(
					GameDataLoader.currentBattle.heroId, 1, 0));
		}
	}

}
