/*
 * Applies a tapped row from the picker's grid. It posts message 20047 with the picker to the
 * battle handler, then passes the row's index tag to the parent ServerListPanel.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

final class ServerItemClickListener implements View.OnClickListener {
    final ServerPickerPanel panel;
    ServerItemClickListener(ServerPickerPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View p1) {
        GameView.playScaleAnimation(p1, 1.1F);
        Object serverTag = p1.getTag();
        // Nothing is sent or selected when the picker has no parent list or the tag is not an
        // Integer.
        if (panel.parentPanel != null && serverTag != null && serverTag instanceof Integer) {
            Message hideMessage = GameView.battleHandler.obtainMessage(20047, panel.self());
            GameView.battleHandler.sendMessage(hideMessage);
            // The tag is the row's position in the full label list, so tapping the fifth entry
            // calls setSelectedServer(4).
            int selectedValue = ((Integer) serverTag).intValue();
            panel.parentPanel.setSelectedServer(selectedValue);
        }
    }
}
