/*
 * Handles the back button on the server list screen: after the press animation it stamps
 * lastActivityTime with the current time, clears resendFlag, sets lastPauseTime to -1, plays
 * effect 8 and sets the main game view's pendingResult to 6.
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameView;
import ralronia.guide.SoundManager;

final class BackClickListener3 implements View.OnClickListener {
    final ServerListPanel panel;
    BackClickListener3(ServerListPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View p1) {
        GameView.playScaleAnimation(p1, 1.1F);
        GameView.lastActivityTime = System.currentTimeMillis();
        GameView.resendFlag = false;
        MainActivity.lastPauseTime = -1L;
        SoundManager.playEffect(8, 0);
        MainActivity.gameView.pendingResult = 6;
    }
}
