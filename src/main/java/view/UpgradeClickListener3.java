/*
 * Handles the upgrade button of an equipment upgrade panel for one ItemUpgrade entry. It checks
 * requirements in a fixed order and writes the first failure into the panel's status view 100016.
 * When all checks pass, it queues an upgrade command, deducts the costs locally and refreshes the
 * panel.
 */
package view;

import android.text.Html;
import android.view.View;

import libs.duoku.R;
import ralronia.model.ItemUpgrade;
import ralronia.guide.GameCommand;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;

final class UpgradeClickListener3 implements View.OnClickListener {

    final EquipUpgradeView panel;
    final ItemUpgrade info;

    UpgradeClickListener3(EquipUpgradeView panel, ItemUpgrade info) {
        this.panel = panel;
        this.info = info;
    }

    public final void onClick(View v) {
        GameView.playScaleAnimation(v, 1.1F);
        if (info == null) {
            StyledTextView tv = (StyledTextView) panel.self().findViewById(100016);
            tv.setText(Html.fromHtml(TextTable.getColoredText(R.string.TEXT_NO_UPGRADE_INFO, 0xfa6432)));
        } else if (info.level > GameDataLoader.currentBattle.statByType((byte) 10)) {
            StyledTextView tv = (StyledTextView) panel.self().findViewById(100016);
            tv.setText(Html.fromHtml(TextTable.getColoredText(R.string.TEXT_UPGRADE_UNDER_PLAYER_LEVEL, 0xfa6432)));
        } else if (info.reqItem > 0 && info.reqCount > 0 && GameDataLoader.currentBattle.equipBox.countId(info.reqItem) < info.reqCount) {
            StyledTextView tv = (StyledTextView) panel.self().findViewById(100016);
            tv.setText(Html.fromHtml(TextTable.getColoredText(R.string.ERROR_NOT_ENOUGH_ITEM, 0xfa6432)));
            GameView.showPopupAt(LackDialog.TYPE_IRON, info.reqCount, panel.type);
        } else if (info.reqMoney3 > 0 && GameDataLoader.currentBattle.statByType((byte) 17) < info.reqMoney3) {
            StyledTextView tv = (StyledTextView) panel.self().findViewById(100016);
            tv.setText(Html.fromHtml(TextTable.getColoredText(R.string.ERROR_NOT_ENOUGH_MONEY3, 0xfa6432)));
            GameView.showPopupAt(LackDialog.TYPE_BIND_COIN, info.reqMoney3, panel.type);
        } else {
            // Disabling equipButton first blocks repeat clicks. previewItem must be set here
            // because the deduction lines below read their costs from it.
            panel.equipButton.setEnabled(false);
            panel.previewItem = info;
            SoundManager.playEffect(16, 0);
            int mode;
            // Mode 0 targets the player's own hero and uses heroIndex -1. Any other hero uses mode
            // 1 and its card index.
            if (panel.selectedHero.isSelf())
                mode = 0;
            else
                mode = 1;
            byte heroIndex;
            if (mode != 0)
                heroIndex = (byte) GameDataLoader.currentBattle.indexOfCard(panel.selectedHero.heroId);
            else
                heroIndex = -1;
            // The type-0 command is appended to GameCommand.backlog rather than executed, while
            // the type-2 command below runs at once. Both carry the same slot, mode and hero
            // index.
            GameCommand cmd = GameCommand.createItemUpgrade((byte) 0, (byte) panel.selectedIndex, (byte) mode, heroIndex, GameDataLoader.playerId);
            GameCommand.backlog.addElement(cmd);
            GameDataLoader.sendLogReport(false, (byte) 4);
            // Costs are applied locally by executing bag and stat commands with negated amounts,
            // so a count of 3 becomes -3.
            if (panel.previewItem.reqItem > 0 && panel.previewItem.reqCount > 0)
                GameCommand.createBag((byte) 1, (byte) -panel.previewItem.reqCount, (byte) -1, GameDataLoader.playerId, panel.previewItem.reqItem).execute();
            if (panel.previewItem.reqMoney3 > 0)
                GameCommand.createAlter((byte) 17, (short) 1, GameDataLoader.playerId, -panel.previewItem.reqMoney3).execute();
            GameCommand.createItemUpgrade((byte) 2, (byte) panel.selectedIndex, (byte) mode, heroIndex, GameDataLoader.playerId).execute();
            // Redraws the portraits and shows the success text, then clears previewItem so no
            // stale preview is kept.
            panel.showHeroPortraits(panel.selectedHero, HeroSlotLayout.MODE_LEVEL);
            panel.showUpgradeDetail(panel.selectedHero, TextTable.getColoredText(R.string.TEXT_ITEM_UPGRADE_SUCCESS, 0x3cf08c));
            panel.previewItem = null;
        }
    }
}
