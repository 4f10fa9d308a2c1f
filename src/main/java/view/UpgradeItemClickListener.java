/*
 * Confirms the level-up chosen in the panel's popup, paid with an item and stat type 17. It reads
 * panel.selectedItem, and a null currentBattle returns silently after the click sound. Each failed
 * check writes a message into view 100016, and a shortfall also opens a popup for the missing
 * resource. When every check passes, it closes the popup and queues a type-3 item-upgrade command.
 * It then executes the bag and stat deductions and a type-4 command, and redraws with the success
 * text. There is no random roll.
 */
package view;

import android.text.Html;
import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameCommand;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;

final class UpgradeItemClickListener implements View.OnClickListener {
    final EquipUpgradeView panel;

    UpgradeItemClickListener(EquipUpgradeView panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        // Sound 8 plays on every tap, before any check.
        SoundManager.playEffect(8, 0);
        if (GameDataLoader.currentBattle == null) return;
        if (this.panel.selectedItem == null) {
            ((StyledTextView) this.panel.rootView().findViewById(100016)).setText(Html.fromHtml(TextTable.getColoredText(R.string.TEXT_NO_UPGRADE_INFO, 16409650)));
            return;
        } else if (this.panel.selectedItem.level > GameDataLoader.currentBattle.statByType((byte) 10)) {
            ((StyledTextView) this.panel.rootView().findViewById(100016)).setText(Html.fromHtml(TextTable.getColoredText(R.string.TEXT_UPGRADE_UNDER_PLAYER_LEVEL, 16409650)));
            return;
        } else if (this.panel.selectedItem.reqItem > 0 && this.panel.selectedItem.reqCount > 0 && GameDataLoader.currentBattle.equipBox.countId(this.panel.selectedItem.reqItem) < this.panel.selectedItem.reqCount) {
            ((StyledTextView) this.panel.rootView().findViewById(100016)).setText(Html.fromHtml(TextTable.getColoredText(R.string.ERROR_NOT_ENOUGH_ITEM, 16409650)));
            GameView.showPopupAt(LackDialog.TYPE_IRON, this.panel.selectedItem.reqCount, this.panel.type);
            return;
        } else if (this.panel.selectedItem.reqMoney3 > 0 && GameDataLoader.currentBattle.statByType((byte) 17) < this.panel.selectedItem.reqMoney3) {
            ((StyledTextView) this.panel.rootView().findViewById(100016)).setText(Html.fromHtml(TextTable.getColoredText(R.string.ERROR_NOT_ENOUGH_MONEY3, 16409650)));
            GameView.showPopupAt(LackDialog.TYPE_BIND_COIN, this.panel.selectedItem.reqMoney3, this.panel.type);
            return;
        } else {
            // The popup is removed and its reference dropped before any command is built, so a
            // later tap cannot reach it.
            this.panel.removeView(this.panel.popupLayout);
            this.panel.popupLayout = null;
            // The upgrade steps below read previewItem, which is cleared after the redraw.
            this.panel.previewItem = this.panel.selectedItem;
            SoundManager.playEffect(16, 0);
            byte heroPresent = (byte) (this.panel.selectedUnit.isSelf() ? 0 : 1);
            byte heroPos = -1;
            if (heroPresent != 0) {
                heroPos = (byte) GameDataLoader.currentBattle.indexOfCard(this.panel.selectedUnit.heroId);
            }
            // Type 3 is queued and reported only. The type-4 command, below, is executed locally.
            GameCommand command = GameCommand.createItemUpgrade((byte) 3, (byte) this.panel.actionPos, heroPresent, heroPos, GameDataLoader.playerId);
            GameCommand.backlog.addElement(command);
            GameDataLoader.sendLogReport(false, (byte) 4);
            if (this.panel.previewItem.reqItem > 0 && this.panel.previewItem.reqCount > 0) {
                // reqCount is passed as its high and low bytes, so a count of 300 gives 1 and 44.
                command = GameCommand.createBag((byte) 2, (byte) (this.panel.previewItem.reqCount >> 8 & 0xFF), (byte) (this.panel.previewItem.reqCount & 0xFF), GameDataLoader.playerId, this.panel.previewItem.reqItem);
                command.execute();
            }
            if (this.panel.previewItem.reqMoney3 > 0) {
                // The stat deduction is a negative change to type 17, which the same-named check
                // above compared against.
                command = GameCommand.createAlter((byte) 17, (short) 1, GameDataLoader.playerId, -this.panel.previewItem.reqMoney3);
                command.execute();
            }
            command = GameCommand.createItemUpgrade((byte) 4, (byte) this.panel.actionPos, heroPresent, heroPos, GameDataLoader.playerId);
            command.execute();

            this.panel.showHeroPortraits(this.panel.selectedUnit, HeroSlotLayout.MODE_LEVEL);
            this.panel.showUpgradeDetail(this.panel.selectedUnit, TextTable.getColoredText(R.string.TEXT_ITEM_UPGRADE_SUCCESS, 3993740));
            this.panel.previewItem = null;

        }
    }
}
