/*
 * Opens the server picker from the server list. It builds a ServerPickerPanel tied to this list,
 * so that a pick flows back to setSelectedServer. It then makes the game view the picker's
 * callback and posts the picker to the UI handler under message 20047.
 */
package view;

import android.os.Message;
import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameView;

final class OpenServerDetailListener implements View.OnClickListener {
    final ServerListPanel panel;
    OpenServerDetailListener(ServerListPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View p1) {
        GameView.playScaleAnimation(p1, 1.1F);
        ServerPickerPanel p = new ServerPickerPanel(MainActivity.instance.getApplicationContext(), panel.getSelf());
        p.setCallback(MainActivity.gameView);
        Message m = GameView.uiHandler.obtainMessage(20047,p);
        GameView.uiHandler.sendMessage(m);
    }
}
