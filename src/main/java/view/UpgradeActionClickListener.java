/*
 * Handles taps on an upgrade entry's icon by branching on the entry id from HeroUpgradePanel.
 * Every branch except id 1 first checks a minimum hero level and toasts that level when it is not
 * met. On success it records the panel's type in GameView.retryCount and then either posts a
 * message to the UI handler or, for id 5, opens a MatrixPanel directly.
 */
package view;

import android.os.Message;
import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class UpgradeActionClickListener implements
		View.OnClickListener {
	final int action;
	final HeroUpgradePanel panel;

	UpgradeActionClickListener(HeroUpgradePanel parent, int type) {
		panel = parent;
		action = type;
	}

	@Override
	public final void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1F);

		Message msg;
		// Ids 2, 4 and 6 all post 20005 and differ only in arg1 (3, 2 and 1) and in the required
		// level (12, 22 and 30). Id 1 posts 20008 with no level check, and id 3 posts 20006 from
		// level 3. Example: a level-21 hero on id 4 gets the toast with "22".
		if (action == 1) {
			GameView.retryCount = panel.type;
			msg = GameView.uiHandler
					.obtainMessage(20008);
			GameView.uiHandler.sendMessage(msg);
		} else if (action == 2) {
			if (GameDataLoader.currentBattle.level < 12) {
				GameView.showToast(TextTable
						.formatTextWithArg(
								R.string.TIPS_MIN_OPEN_LEVEL,
								"12"));
			} else {
				GameView.retryCount = panel.type;
				msg = GameView.uiHandler
						.obtainMessage(20005,
								3, 0);
				GameView.uiHandler.sendMessage(msg);
			}

		} else if (action == 4) {
			if (GameDataLoader.currentBattle.level < 22) {
				GameView.showToast(TextTable
						.formatTextWithArg(
								R.string.TIPS_MIN_OPEN_LEVEL,
								"22"));
			} else {
				GameView.retryCount = panel.type;
				msg = GameView.uiHandler
						.obtainMessage(20005,
								2, 0);
				GameView.uiHandler.sendMessage(msg);
			}
		} else if (action == 6) {
			if (GameDataLoader.currentBattle.level < 30) {
				GameView.showToast(TextTable
						.formatTextWithArg(
								R.string.TIPS_MIN_OPEN_LEVEL,
								"30"));
			} else {
				GameView.retryCount = panel.type;
				msg = GameView.uiHandler
						.obtainMessage(20005,
								1, 0);
				GameView.uiHandler.sendMessage(msg);
			}
		} else if (action == 3) {
			if (GameDataLoader.currentBattle.level < 3) {
				GameView.showToast(TextTable
						.formatTextWithArg(
								R.string.TIPS_MIN_OPEN_LEVEL,
								"3"));
			} else {
				GameView.retryCount = panel.type;
				msg = GameView.uiHandler
						.obtainMessage(20006);
				GameView.uiHandler.sendMessage(msg);
			}
		} else if (action == 5) {
			// zhenfa
			if (GameDataLoader.currentBattle== null ||
					GameDataLoader.currentBattle.level < 33) {
				GameView.showToast(TextTable
						.formatTextWithArg(
								R.string.TIPS_MIN_OPEN_LEVEL,
								"33"));
			} else {
				GameView.retryCount = panel.type;
				// The panel is installed with replacePage before refreshAll is called on it.
				MatrixPanel matrixPanel = new MatrixPanel(GameView.appContext);
				MainActivity.gameView.replacePage(matrixPanel);
				matrixPanel.refreshAll();
			}
		}
	}
}
