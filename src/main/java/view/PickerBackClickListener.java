/*
 * Back button of the server picker: after the press animation it posts message 20047 with the
 * picker to the battle handler, the same message the item listeners send.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

final class PickerBackClickListener implements View.OnClickListener {
    final ServerPickerPanel panel;
    PickerBackClickListener(ServerPickerPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View p1) {
        GameView.playScaleAnimation(p1, 1.1F);
        Message m = GameView.battleHandler.obtainMessage(20047, panel.self());
        GameView.battleHandler.sendMessage(m);
    }
}
