/*
 * Closes the upgrade panel's popup on click. It plays a scale animation and a sound, removes
 * popupLayout from the panel, then sets the field to null.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;
import ralronia.guide.SoundManager;

final class ClosePanelListener implements View.OnClickListener {

    final EquipUpgradeView panel;

    ClosePanelListener(EquipUpgradeView panel) {
        this.panel = panel;
    }

    public final void onClick(View v) {
        GameView.playScaleAnimation(v, 1.1F);
        SoundManager.playEffect(8, 0);
        panel.removeView(panel.popupLayout);
        panel.popupLayout = null;
    }
}
