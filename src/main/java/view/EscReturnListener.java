/*
 * Return button handler: plays a 1.1 scale animation, then posts the same 20044 message as a
 * backdrop tap, without updating GameView.lastActivityTime.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

final class EscReturnListener implements View.OnClickListener {
    final EscMenuView menu;
    EscReturnListener(EscMenuView escMenuView) {
        menu = escMenuView;
    }
    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1f);
        Message msg = GameView.battleHandler.obtainMessage(20044, menu.self());
        GameView.battleHandler.sendMessage(msg);
    }
}
