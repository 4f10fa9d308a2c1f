/*
 * Validates the login form in a fixed order, showing the first matching error and stopping. The
 * order is: a non-empty entry table, a non-empty letters-and-digits username, then a non-empty
 * password from an allowed set. On success it locks the form, shows a loading view, saves the
 * credentials and raises GameView.resendFlag.
 */
package view;

import android.content.Context;
import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameConfig;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;

final class LoginSubmitClickListener
    implements android.view.View.OnClickListener
{

     LoginSubmitClickListener(LoginPanel loginPanel, Context context2)
    {
        host = loginPanel;
        context = context2;
    }

    public final void onClick(View view1)
    {
        GameView.playScaleAnimation(view1, 1.1F);
        GameView.lastActivityTime = System.currentTimeMillis();
        SoundManager.playEffect(8, 0);
        if(GameDataLoader.entryTable.size() <= 0)
        {
            GameView.showLoadError(R.string.TEXT_FAIL_LOADING_FR_DATA);
            return;
        }
        String s = host.getUserName();
        String s1 = host.getPassword();
        if(s == null || "".equals(s))
        {
            GameView.showText(R.string.ERROR_LOGIN_NAME_IS_NULL);
            return;
        }
        // The class is the union of letters and digits, and matches needs the whole string to fit:
        // "hero42" passes, "hero_42" fails.
        if(!s.matches("[a-zA-Z[\\d]]+"))
        {
            GameView.showText(R.string.ERROR_LOGIN_NAME_IS_INVALID);
            return;
        }
        if(s1 == null || "".equals(s1))
        {
            GameView.showText(R.string.ERROR_LOGIN_PASS_IS_NULL);
            return;
        }
        // Letters, digits and ~@#$%^&*() only: "pa$$9" passes, "pa ss" fails on the space.
        if(!s1.matches("[a-zA-Z0-9\\~\\@\\#\\$\\%\\^\\&\\*\\(\\)]+"))
        {
            GameView.showText(R.string.ERROR_LOGIN_PASS_IS_INVALIKD);
            return;
        } else
        {
        	// The fields are non-null because this listener is attached only in LoginPanel's port
        	// "0" layout.
        	host.userNameField.setEnabled(false);
        	host.passwordField.setEnabled(false);
            GameView.showLoadingView(host.self(), context);
            // A disabled button receives no further clicks, so this handler cannot run again from
            // it.
            view1.setEnabled(false);
            GameConfig.username = s;
            GameConfig.password = s1;
            GameConfig.saveConfig();
            GameView.resendFlag = true;
            LoginPanel.entries.clear();
            return;
        }
    }

    final Context context;
    final LoginPanel host;
}
