/*
 * Quits the app when the user declines the client update. It records the activity time, sets
 * GameView.gameState to 99, finishes MainActivity and then kills the current process.
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameView;
import ralronia.guide.SoundManager;

final class ExitUpdateClickListener implements View.OnClickListener {
    final UpdateView owner;

    ExitUpdateClickListener(UpdateView updateView) {
        this.owner = updateView;
    }

    @Override
    public final void onClick(View v) {
	    GameView.playScaleAnimation(v, 1.1f);
        SoundManager.playEffect(8, 0);
        GameView.lastActivityTime = System.currentTimeMillis();
        GameView.gameState = 99;
        MainActivity.instance.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        v.setEnabled(false);
    }
}
