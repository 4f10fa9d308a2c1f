/*
 * Claims a map reward when the stored star count reaches the required count, and otherwise toasts
 * the requirement. A claim queues an achievement command for the map and hero, sends a log report,
 * bumps the map's bonus counter, stores it in statuses 15 and 16, and asks the owner view to
 * update.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameCommand;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class StageRewardClickListener implements
		View.OnClickListener {

	final int current, required;
	final MapInstanceView owner;

	StageRewardClickListener(MapInstanceView mapInstanceView, int curStar,
			int star) {
		owner = mapInstanceView;
		current = curStar;
		required = star;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1f);
		if (current < required) {
			GameView.showToast(TextTable.formatTextWithArg(
					R.string.TIPS_MAP_REWARD_STAR2,
					String.valueOf(required)));
		} else {
			GameCommand obj = GameCommand.createAchieve((byte) 4,
					(short) owner.mapInfo.id,
					GameDataLoader.currentBattle.heroId);
			GameCommand.backlog.addElement(obj);
			GameDataLoader.sendLogReport(false, (byte) 13);
			// Incremented before the split: bonusBits 5 becomes 6, giving status 15 = (6 >> 2) & 3
			// = 1 and status 16 = 6 & 3 = 2, so only the low four bits are kept.
			owner.mapInfo.bonusBits++;
			// the count is stored as two 2-bit marks
			owner.mapInfo.setStatus(15,
					(byte) ((owner.mapInfo.bonusBits >> 2) & 0x03));
			owner.mapInfo.setStatus(16,
					(byte) (owner.mapInfo.bonusBits & 0x03));
			owner.updatePresent();
		}
	}
}
