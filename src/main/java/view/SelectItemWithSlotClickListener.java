/*
 * Selects the unit given at construction in the upgrade panel. It sets the panel's selectedUnit
 * and actionPos 5, highlights the tapped view among the layout's children and redraws the current
 * tab, as the other selection listeners do.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameView;

final class SelectItemWithSlotClickListener implements View.OnClickListener {
    final EquipUpgradeView panel;
    final BattleUnit item;
    final LinearLayout layout;

    SelectItemWithSlotClickListener(EquipUpgradeView panel, BattleUnit item, LinearLayout layout) {
        this.panel = panel;
        this.item = item;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        this.panel.selectedUnit = this.item;
        this.panel.actionPos = 5;
        EquipUpgradeView.highlightSelected(this.layout, view);
        this.panel.showCurrentTab();
    }
}
