/*
 * Handles a day's get button. With a current battle, it checks in order that reward data exists,
 * that enough login days have passed and that the day's bit is clear in the claimed mask. Only
 * then does it queue the claim URL behind a loading view.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class RewardDayClickListener implements View.OnClickListener {

	RewardDayClickListener(RewardPanel rewardPanel, int i) {
		panel = rewardPanel;
		day = i;
	}

	public final void onClick(View view1) {
		GameView.playScaleAnimation(view1, 1.1F);
		if (GameDataLoader.currentBattle != null) {
			if (GameDataCache.findDailyReward(day) == null) {
				GameView.showText(R.string.TEXT_NO_LOGIN_REWARD_DATA);
				return;
			}
			// With 3 login days, day 5 is refused here.
			if (GameDataLoader.currentBattle.loginDays < day) {
				GameView.showText(R.string.TEXT_LOGIN_REWARD_DAYCOUNT);
				return;
			}
			if (RewardPanel.isDayClaimed(panel, day, GameDataLoader.currentBattle.claimedRewardMask)) {
				GameView.showText(R.string.TEXT_REWARD_ACCEPTED);
				return;
			} else {
				// A disabled button takes no more clicks, so this button cannot queue the same day
				// twice.
				view1.setEnabled(false);
				GameView.showLoadingView(panel.getPanel(), GameView.appContext);
				String s = GameDataLoader.buildValueUrl(day);
				GameView.queueMessage(s);
				return;
			}
		} else {
			return;
		}
	}

	final RewardPanel panel;
	final int day;
}
