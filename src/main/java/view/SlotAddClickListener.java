/*
 * On tap, checks whether the current hero's card count has reached the table-5 limit for its
 * element. If it has, a tip showing that limit appears. Otherwise it shows a loading view, queues
 * a position query with code 4 and this slot index, and plays effect 37.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import libs.duoku.R;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;

final class SlotAddClickListener implements View.OnClickListener {

	final int index;
	final LinearLayout layout;

	final TopHeroView screen;

	SlotAddClickListener(TopHeroView topHeroView, LinearLayout ll, int i) {
		screen = topHeroView;
		layout = ll;
		index = i;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1F);
		// One more card must not exceed the limit: with a limit of 10, nine cards pass (10 > 10 is
		// false) and ten are refused.
		if (GameDataLoader.currentBattle.cardMap.size() + 1 > GameDataCache
				.getTableValue(5,
						GameDataLoader.currentBattle.element)) {
			GameView.showInfoDialog(new ChargeTipDialog(
					GameView.appContext,

					TextTable.formatTextWithArg(
							R.string.TIPS_HERO_REACH_MAX_COUNT,
							String.valueOf(GameDataCache.getTableValue(5,
									GameDataLoader.currentBattle.element))),
					screen.type));
		} else {
			GameView.showLoadingView(layout, GameView.appContext);
			GameView.queueMessage(GameDataLoader.buildPosQuery(
					GameDataLoader.currentBattle.heroId, 4, index));
			SoundManager.playEffect(37, 0);
		}
	}

}
