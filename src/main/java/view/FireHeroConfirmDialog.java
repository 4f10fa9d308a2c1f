/*
 * Confirmation dialog opened by FireHeroClickListener with the unit id and sorted index it
 * captured. On click it creates and executes a fire command for that unit and the current hero; on
 * success it stores i1 - 1 in the panel's startIndex, appends the command to GameCommand.backlog,
 * sends a log report, plays a sound and removes the unit's card from the row. The dialog closes in
 * every case, including when there is no current battle.
 */
package view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import libs.duoku.R;
import ralronia.guide.GameCommand;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;

final class FireHeroConfirmDialog extends GemDialog {
	final FireHeroClickListener fireListener;

	FireHeroConfirmDialog(FireHeroClickListener el1, Context context, String s) {
		super(context, s);
		fireListener = el1;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1F);
		HeroListPanel ej1 = fireListener._this;
		int unitId1 = fireListener.unitId;
		int i1 = fireListener.i;
		if(GameDataLoader.currentBattle != null) {
			GameCommand gc = GameCommand.createFireHero(unitId1, GameDataLoader.currentBattle.heroId);
			// A negative execute() result counts as failure: the message is shown, nothing is
			// queued and the card stays.
			if(gc.execute() < 0) {
				GameView.showText(R.string.TIPS_FIRE_HERO_FAIL);
			}
			else {
				ej1.startIndex = i1 - 1;
				GameCommand.backlog.addElement(gc);
				GameDataLoader.sendLogReport(true, (byte) 4);
				SoundManager.playEffect(0x20, 0);
				LinearLayout hList = (LinearLayout)ej1.findViewById(799999);
				if(hList != null) {
					int resId = 800000 + i1;
					// Card ids are 800000 plus the sorted index that HeroListPanel used; a missing
					// row or card is skipped.
					View child = hList.findViewById(resId);
					if(child != null) {
						hList.removeView(child);
					}
				}
			}
		}
		close();
	}
}
