/*
 * Selects a hero from the expanded list. It sets the panel's selectedUnit, sets actionPos to 5,
 * highlights the tapped view within the list layout and redraws the current tab. The panel and
 * layout come through the parent touch listener.
 */
package view;

import android.view.View;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameView;

final class ItemListSelectClickListener implements View.OnClickListener {
    final ItemListExpandTouchListener parent;
    final BattleUnit item;

    ItemListSelectClickListener(ItemListExpandTouchListener parent, BattleUnit item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        this.parent.panel.selectedUnit = this.item;
        this.parent.panel.actionPos = 5;
        EquipUpgradeView.highlightSelected(this.parent.layout, view);
        this.parent.panel.showCurrentTab();
    }
}
