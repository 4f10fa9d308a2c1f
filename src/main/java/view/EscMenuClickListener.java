/*
 * Backdrop tap handler for EscMenuView: updates GameView.lastActivityTime and posts message 20044
 * with the menu's self() value to GameView.battleHandler, the code the menu gives its superclass.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

final class EscMenuClickListener implements View.OnClickListener {
    final EscMenuView menu;
    EscMenuClickListener(EscMenuView escMenuView) {
        menu = escMenuView;
    }
    @Override
    public final void onClick(View view) {
        GameView.lastActivityTime = System.currentTimeMillis();
        Message msg = GameView.battleHandler.obtainMessage(20044, menu.self());
        GameView.battleHandler.sendMessage(msg);
    }
}
