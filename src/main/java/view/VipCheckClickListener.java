/*
 * Guards the opening of the upgrade popup behind the VIP table. If the mapped value 16 for the
 * player's VIP level is 0 or less, it searches levels 1 to 10 for the first one with a positive
 * value and shows a charge dialog naming it. If no level qualifies, nothing is shown. Otherwise it
 * makes the given unit the selected role, clears selectedItem and opens the popup for that unit
 * and slot.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.ItemData;
import ralronia.guide.TextTable;

final class VipCheckClickListener implements View.OnClickListener {
    final EquipUpgradeView panel;
    final BattleUnit item;
    final ItemData slot;

    VipCheckClickListener(EquipUpgradeView panel, BattleUnit item, ItemData slot) {
        this.panel = panel;
        this.item = item;
        this.slot = slot;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        // Without a current battle there is no VIP level to check, so the tap does nothing.
        if (GameDataLoader.currentBattle == null) return;
        if (GameDataCache.getMappedValue(16, GameDataLoader.currentBattle.vipLevel) <= 0) {

            // For example, if levels 1 and 2 map to 0 and level 3 is positive, the dialog names
            // level 3.
            for (int i = 1; i <= 10; i++) {
                if (GameDataCache.getMappedValue(16, i) > 0) {
                    GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext, TextTable.formatTextWithArg(R.string.TIPS_UPGRADE_VIP, String.valueOf(i)), this.panel.type));
                    break;
                }
            }
            return;
        }
        this.panel.selectedRole = this.item;
        // The popup starts with no item chosen, so the upgrade listener reports that no upgrade is
        // selected until one is picked.
        this.panel.selectedItem = null;
        this.panel.showUpgradePopup(this.item, this.slot);
    }
}
