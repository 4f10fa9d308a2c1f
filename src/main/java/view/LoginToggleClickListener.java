/*
 * On a tap anywhere on the non-"0" LoginPanel, asks the main activity to show its notice and then
 * reset the game.
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

final class LoginToggleClickListener
    implements android.view.View.OnClickListener
{

     LoginToggleClickListener(LoginPanel loginPanel)
    {
        host = loginPanel;
    }

    public final void onClick(View view)
    {
    	MainActivity.instance.showNotice();
    	MainActivity.instance.resetGame();
    }

    final LoginPanel host;
}
