/*
 * Start-button handler: it always posts the close message 20045 first and then checks
 * currentBattle.level against 5. Below 5 it only shows a toast naming level 5. Otherwise it sets
 * GameView.retryCount to 20001 and sends message 20003 to GameView.uiHandler.
 */
package view;

import android.os.Message;
import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class StartBattleListener implements View.OnClickListener
{
	final FormationPanel panel;

	StartBattleListener(FormationPanel formationPanel) {
		super();
		this.panel = formationPanel;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1f);
		{
			Message msg = GameView.battleHandler.obtainMessage(20045, panel.self());
			GameView.battleHandler.sendMessage(msg);
		}
		int restrictLevel = 4+1;
		// This uses the level field, not stat 10 as the formation grid does. Level 4 gets the
		// toast and level 5 proceeds.
		if(GameDataLoader.currentBattle.level < restrictLevel)
		{
			GameView.showToast( TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, String.valueOf(restrictLevel)) );
		}
		else
		{
			GameView.retryCount = 20001;
			Message msg = GameView.uiHandler.obtainMessage(20003);
			GameView.uiHandler.sendMessage(msg);
		}
	}
}
