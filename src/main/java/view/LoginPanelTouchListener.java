/*
 * On click, records the current time in milliseconds as GameView.lastActivityTime. It is attached
 * to the login reward panel's full-screen backdrop.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class LoginPanelTouchListener implements View.OnClickListener {

    final LoginRewardPanel panel;

    LoginPanelTouchListener(LoginRewardPanel panel) {
        this.panel = panel;
    }

    public final void onClick(View v) {
        GameView.lastActivityTime = System.currentTimeMillis();
    }
}
