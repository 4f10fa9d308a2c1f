/*
 * Handles taps on an upgrade entry's lower image, using the same entry ids as
 * UpgradeActionClickListener but different targets. Each id posts its own UI message after an
 * optional level gate, and id 5 opens a MatrixPanel as the icon listener does.
 */
package view;

import android.os.Message;
import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class UpgradeFunctionClickListener implements
		View.OnClickListener {

	final int action;
	final HeroUpgradePanel panel;

	UpgradeFunctionClickListener(HeroUpgradePanel parent, int type) {
		panel = parent;
		action = type;
	}

	@Override
	public final void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1F);

		Message msg;
		// Level gates are 5 for id 1, 22 for id 4, 30 for id 6, 20 for id 3 and 33 for id 5, with
		// none for id 2. The messages posted are 20014, 20001, 20040, 20030 and 20041 for ids 1,
		// 2, 4, 6 and 3.
		if (action == 1) {
			if (GameDataLoader.currentBattle.level < 5) {
				GameView.showToast(TextTable.formatTextWithArg(
						R.string.TIPS_MIN_OPEN_LEVEL, "5"));
			} else {
				GameView.retryCount = panel.type;
				msg = GameView.uiHandler
						.obtainMessage(20014);
				GameView.uiHandler.sendMessage(msg);
			}
		} else if (action == 2) {
			GameView.retryCount = panel.type;
			msg = GameView.uiHandler
					.obtainMessage(20001);
			GameView.uiHandler.sendMessage(msg);
		} else if (action == 4) {
			if (GameDataLoader.currentBattle.level < 22) {
				GameView.showToast(TextTable.formatTextWithArg(
						R.string.TIPS_MIN_OPEN_LEVEL, "22"));
			} else {
				GameView.retryCount = panel.type;
				msg = GameView.uiHandler
						.obtainMessage(20040);
				GameView.uiHandler.sendMessage(msg);
			}
		} else if (action == 6) {
			if (GameDataLoader.currentBattle.level < 30) {
				GameView.showToast(TextTable.formatTextWithArg(
						R.string.TIPS_MIN_OPEN_LEVEL, "30"));
			} else {
				GameView.retryCount = panel.type;
				msg = GameView.uiHandler
						.obtainMessage(20030);
				GameView.uiHandler.sendMessage(msg);
			}
		} else if (action == 3) {
			if (GameDataLoader.currentBattle.level < 20) {
				GameView.showToast(TextTable.formatTextWithArg(
						R.string.TIPS_MIN_OPEN_LEVEL, "20"));
			} else {
				// This branch posts 20041 without updating GameView.retryCount, so it keeps its
				// earlier value; a level-19 hero instead sees the toast with "20".
				msg = GameView.uiHandler
						.obtainMessage(20041);
				GameView.uiHandler.sendMessage(msg);
			}
		} else if (action == 5) {
			// zhenfa
			if (GameDataLoader.currentBattle == null ||
					GameDataLoader.currentBattle.level < 33) {
				GameView.showToast(TextTable
						.formatTextWithArg(
								R.string.TIPS_MIN_OPEN_LEVEL,
								"33"));
			} else {
				GameView.retryCount = panel.type;
				MatrixPanel matrixPanel = new MatrixPanel(GameView.appContext);
				MainActivity.gameView.replacePage(matrixPanel);
				matrixPanel.refreshAll();
			}
		}

	}
}
