/*
 * Taps on the picker's backdrop post the same message 20047 with the picker to the battle handler
 * as the back button, but with no press animation.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

final class PickerBackgroundClickListener implements View.OnClickListener {
    final ServerPickerPanel panel;
    PickerBackgroundClickListener(ServerPickerPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View p1) {
        Message m = GameView.battleHandler.obtainMessage(20047, panel.self());
        GameView.battleHandler.sendMessage(m);
    }
}
