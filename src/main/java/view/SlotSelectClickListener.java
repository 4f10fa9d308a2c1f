/*
 * Sends the same request as adding a slot, position query code 4 with the parent's index and a
 * loading view on the parent's layout, but with no limit check or sound.
 */
package view;

import android.view.View;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class SlotSelectClickListener implements
		View.OnClickListener {
	final ExpandSlotsClickListener parent;

	SlotSelectClickListener(ExpandSlotsClickListener expandSlotsClickListener) {
		parent = expandSlotsClickListener;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1F);
		GameView.showLoadingView(parent.layout, GameView.appContext);
		GameView.queueMessage(GameDataLoader.buildPosQuery(
				GameDataLoader.currentBattle.heroId, 4, parent.index));
	}

}
