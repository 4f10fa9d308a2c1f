/*
 * Click handler for the formation item button in the item panel. It stamps the activity time, then
 * either opens a MatrixPanel in place of the current page, or only shows a minimum-level toast
 * when there is no current battle unit or its level is below 33.
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class LevelGateListener implements View.OnClickListener {
    final FormationView owner;

    LevelGateListener(FormationView view) {
        super();
        owner = view;
    }

    @Override
    public final void onClick(View v) {
        GameView.lastActivityTime = System.currentTimeMillis();

        if (GameDataLoader.currentBattle == null || GameDataLoader.currentBattle.level < 33) {
            GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "33"));
            return;
        } else {
            MatrixPanel panel = new MatrixPanel(GameView.appContext);
            MainActivity.gameView.replacePage(panel);
            panel.refreshAll();
        }
    }

}
