/*
 * Hire button handler from HeroListPanel: below level 35 it shows the minimum-level toast and
 * stops; otherwise it copies the panel's type into GameView.retryCount and posts message 20017 to
 * the UI handler.
 */
package view;

import android.os.Message;
import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class OrderGeneralClickListener implements View.OnClickListener {
	final HeroListPanel _this;

	OrderGeneralClickListener(HeroListPanel ej1) {
		_this = ej1;
	}

	@Override
	public final void onClick(View view1) {
		GameView.playScaleAnimation(view1, 1.1F);
        // Level 35 passes; level 34 shows the toast with "35" filled in.
        if(GameDataLoader.currentBattle.level < 35)
        {
        	GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "35"));
        	return;
        }
		GameView.retryCount = _this.type;
		Message message = GameView.uiHandler.obtainMessage(20017);
        GameView.uiHandler.sendMessage(message);
	}
}
