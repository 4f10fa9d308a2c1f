/*
 * On tap, checks funds and the card limit, then starts a card deal locally. Cost type 0 needs at
 * least 100 shield points, and any type is refused with a limit tip when one more card would
 * exceed the table-5 value for the element. On success the accept button is disabled, type 0
 * passes -100 to setAttr for attribute 16, each complete pair in cardPairs is flipped, and
 * dealDelayTime is stamped before sound 39 and the loading view.
 */
package view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import libs.duoku.R;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;

final class UpgradeClickListener implements
		View.OnClickListener {
	final byte costType;
	final ImageView button;
	final LinearLayout layout;
	final TopHeroView screen;

	UpgradeClickListener(TopHeroView topHeroView, byte type, ImageView accept,
			LinearLayout waiting) {
		screen = topHeroView;
		costType = type;
		button = accept;
		layout = waiting;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1F);

		if (costType == 0
				&& GameDataLoader.currentBattle.shieldPoints < 100) {
			GameView.showText(R.string.TEXT_NOT_ENOUGH_MONEY2);
		} else if (GameDataLoader.currentBattle.cardMap.size() + 1 > GameDataCache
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
			button.setEnabled(false);

			if (costType == 0) {
				GameDataLoader.currentBattle.setAttr((byte) 16, -100);
			}

			for (int i = 0; i < screen.cardPairs.size(); i++) {
				LinearLayout[] ll = (LinearLayout[]) screen.cardPairs.get(i);
				// Entries that are null, not exactly two long, or with a null half are skipped
				// rather than flipped.
				if (ll == null || ll.length != 2 || ll[0] == null
						|| ll[1] == null) {
					continue;
				}

				screen.flipCard(ll[0], ll[1]);
			}

			screen.dealDelayTime = System.currentTimeMillis();
			SoundManager.playEffect(39, 0);

			GameView.showLoadingView(layout, GameView.appContext);

		}
	}
}
