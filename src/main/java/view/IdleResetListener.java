/*
 * Click handler whose only effect is to stamp GameView.lastActivityTime with the current
 * wall-clock time in milliseconds.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class IdleResetListener implements View.OnClickListener {

    final EquipUpgradeView panel;

    IdleResetListener(EquipUpgradeView panel) {
        this.panel = panel;
    }

    public final void onClick(View v) {
        GameView.lastActivityTime = System.currentTimeMillis();
    }
}
