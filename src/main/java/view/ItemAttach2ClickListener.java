/*
 * Handler for the second item-attach button: after a 1.1 scale pulse it shows a minimum-level
 * toast naming 22 while GameDataLoader.currentBattle.level is below 22, otherwise it posts message
 * 20005 with arg1 2 to GameView.uiHandler and copies owner.type into GameView.retryCount.
 */
package view;

import android.os.Message;
import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class ItemAttach2ClickListener implements View.OnClickListener {
	final HeroInfoView owner;

	ItemAttach2ClickListener(HeroInfoView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1F);
		// Level 21 gets the toast; level 22 proceeds.
		if (GameDataLoader.currentBattle.level < 22) {
			GameView.showToast(TextTable.formatTextWithArg(
					R.string.TIPS_MIN_OPEN_LEVEL, "22"));
		} else {
			Message msg = GameView.uiHandler.obtainMessage(
					20005, 2, 0);
			GameView.uiHandler.sendMessage(msg);
			GameView.retryCount = owner.type;
		}
	}
}
