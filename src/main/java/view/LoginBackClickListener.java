/*
 * Click handler that records the activity time, plays sound effect 8, sets the game view's pending
 * result to 38 and empties the shared LoginPanel entries list.
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameView;
import ralronia.guide.SoundManager;

final class LoginBackClickListener
    implements android.view.View.OnClickListener
{

     LoginBackClickListener(LoginPanel loginPanel)
    {
        host = loginPanel;
    }

    public final void onClick(View view)
    {
        GameView.playScaleAnimation(view, 1.1F);
        GameView.lastActivityTime = System.currentTimeMillis();
        SoundManager.playEffect(8, 0);
        MainActivity.gameView.pendingResult = 38;
        LoginPanel.entries.clear();
    }

    final LoginPanel host;
}
