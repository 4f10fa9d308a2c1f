/*
 * Selects the player's own battle unit (GameDataLoader.currentBattle) in the upgrade panel. It
 * sets actionPos to 5, highlights the tapped view within the given layout and redraws the current
 * tab.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class SelectItemClickListener3 implements View.OnClickListener {
    final EquipUpgradeView panel;
    final LinearLayout layout;

    SelectItemClickListener3(EquipUpgradeView panel, LinearLayout layout) {
        this.panel = panel;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        this.panel.selectedUnit = GameDataLoader.currentBattle;
        this.panel.actionPos = 5;
        EquipUpgradeView.highlightSelected(this.layout, view);
        this.panel.showCurrentTab();
    }
}
