/*
 * Click handler that shows a toast if the player is below level 12. Otherwise it sends message
 * 20005 with argument 3 to the UI handler and stores the owner's type in GameView.retryCount.
 */
package view;

import android.os.Message;
import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class MinLevelClickListener implements View.OnClickListener {
	final HeroInfoView owner;

	MinLevelClickListener(HeroInfoView v) {
		owner = v;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1F);
		// A level of 11 shows the minimum-level tip with "12" filled in; a level of 12 or more
		// passes.
		if (GameDataLoader.currentBattle.level < 12) {
			String levelStr = TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "12");
			GameView.showToast(levelStr);
			return;
		}
		Message msg = GameView.uiHandler.obtainMessage(20005, 3, 0);
		GameView.uiHandler.sendMessage(msg);
		GameView.retryCount = owner.type;
	}
}
