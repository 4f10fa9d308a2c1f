/*
 * Gates a click on the hero's level. At 20 or above it posts message 20065 with the panel to the
 * battle handler and 20061 to the UI handler. Below that it calls GameDataLoader.resetState and
 * shows a minimum-level toast.
 */
package view;

import android.os.Message;
import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class LevelGateClickListener
    implements android.view.View.OnClickListener
{

     LevelGateClickListener(DragonSpringPanel springPanel)
    {
        host = springPanel;
    }

    public final void onClick(View view)
    {
        GameView.lastActivityTime = System.currentTimeMillis();
        // Level 20 passes and 19 is refused; the "20" passed to the toast text must match this
        // bound.
        if(GameDataLoader.currentBattle.level >= 20)
        {
            Message message = GameView.battleHandler.obtainMessage(20065, host.self());
            GameView.battleHandler.sendMessage(message);
            Message message1 = GameView.uiHandler.obtainMessage(20061);
            GameView.uiHandler.sendMessage(message1);
            return;
        } else
        {
            GameDataLoader.resetState();
            String s = TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "20");
            GameView.showToast(s);
            return;
        }
    }

    final DragonSpringPanel host;
}
