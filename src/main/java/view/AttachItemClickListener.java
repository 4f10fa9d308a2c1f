/*
 * Handles a tap on an attach option in the equipment upgrade panel when the option costs an item
 * and stat type 17. The checks run in order, and the first one that fails writes a message into
 * the panel's view 100016 and returns. When every check passes, the tap rolls two independent
 * percent outcomes and queues a type-0 upgrade-level command in the backlog. It then executes the
 * local item and stat deductions and a type-2 or type-3 result command. The panel's selectedEquip
 * and selectedEquipment hold the rule and slot only while this runs and are cleared at the end.
 */
package view;

import android.text.Html;
import android.view.View;

import libs.duoku.R;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameCommand;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.ItemData;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;
import ralronia.model.UpgradeRule;

final class AttachItemClickListener implements View.OnClickListener {
    final EquipUpgradeView panel;
    /**
     * The rule to apply. It may be null, and the first check in onClick reports that case instead
     * of rolling.
     */
    final UpgradeRule attach;
    /**
     * Its weaponType caps the rule's grade: a rule passes only when grade is at most weaponType +
     * 1.
     */
    final BattleUnit item;
    /**
     * Copied into panel.selectedEquipment, whose ratio later picks between the two failure
     * messages.
     */
    final ItemData slot;

    AttachItemClickListener(EquipUpgradeView panel, UpgradeRule attach, BattleUnit item, ItemData slot) {
        this.panel = panel;
        this.attach = attach;
        this.item = item;
        this.slot = slot;
    }

    @Override
    public final void onClick(View view) {
        int success;
        int granted;
        GameView.playScaleAnimation(view, 1.1F);
        if (this.attach == null) {
            ((StyledTextView) this.panel.rootView().findViewById(100016)).setText(Html.fromHtml(TextTable.getColoredText(R.string.TEXT_NO_ATTACH_INFO, 16409650)));
            return;
        } else if (this.attach.grade > this.item.weaponType + 1) {
            ((StyledTextView) this.panel.rootView().findViewById(100016)).setText(Html.fromHtml(GameUtils.pinkText(TextTable.formatTextWithTwoArgs(R.string.TEXT_ATTACH_UNDER_PLAYER_GRADE, String.valueOf(this.attach.grade), String.valueOf(this.attach.grade)))));
            return;
        } else if (this.attach.reqItem > 0 && this.attach.reqItemCount > 0 && GameDataLoader.currentBattle.equipBox.countId(this.attach.reqItem) < this.attach.reqItemCount) {
            ((StyledTextView) this.panel.rootView().findViewById(100016)).setText(Html.fromHtml(TextTable.getColoredText(R.string.ERROR_NOT_ENOUGH_ITEM, 16409650)));
            GameView.showPopupAt(LackDialog.TYPE_IRON, this.attach.reqItemCount, this.panel.type);
            return;
        } else if (this.attach.reqMoney3 > 0 && GameDataLoader.currentBattle.statByType((byte) 17) < this.attach.reqMoney3) {
            ((StyledTextView) this.panel.rootView().findViewById(100016)).setText(Html.fromHtml(TextTable.getColoredText(R.string.ERROR_NOT_ENOUGH_MONEY3, 16409650)));
            GameView.showPopupAt(LackDialog.TYPE_BIND_COIN, this.attach.reqMoney3, this.panel.type);
            return;
        } else {
            // The sculpt button is disabled before the roll, and nothing in this method enables it
            // again.
            this.panel.sculptEquipButton.setEnabled(false);
            this.panel.selectedEquip = this.attach;
            this.panel.selectedEquipment = this.slot;
            int successRate = this.panel.selectedEquip.rate;
            // A higher rate makes success = 1 more likely.
            if (GameDataLoader.randomPercent() < successRate) {
                success = 1;
            } else {
                success = 0;
            }
            // The granted flag is rolled separately against 100 - rate, so for rate 30 its
            // threshold is 70. It does not depend on success and only matters on failure, where it
            // picks the sound and the message.
            int failRate = 100 - this.panel.selectedEquip.rate;


            if (GameDataLoader.randomPercent() < failRate) {
                granted = 1;
            } else {
                granted = 0;
            }
            if (success == 1) {
                SoundManager.playEffect(13, 0);
            } else {
                if (granted == 1) {
                    SoundManager.playEffect(14, 0);
                } else {
                    SoundManager.playEffect(15, 0);
                }
            }
            // actionType 0 means the player's own unit, and targetIndex then stays -1. Otherwise
            // targetIndex is the hero's card index in the current battle.
            byte actionType = (byte) (this.panel.selectedUnit.isSelf() ? 0 : 1);
            byte targetIndex = -1;
            if (actionType != 0) {
                targetIndex = (byte) GameDataLoader.currentBattle.indexOfCard(this.panel.selectedUnit.heroId);
            }
            // The type-0 command carries both rolled flags. It is only queued in the backlog, not
            // executed, and sendLogReport follows right after.
            GameCommand command = GameCommand.createUpgradeLevel((byte) 0, (byte) this.panel.actionPos, actionType, targetIndex, (byte) success, (byte) granted, GameDataLoader.playerId);
            GameCommand.backlog.addElement(command);
            GameDataLoader.sendLogReport(false, (byte) 4);
            // The deductions run locally under the same conditions as the earlier checks. The item
            // count is negated to remove items from the bag.
            if (this.panel.selectedEquip.reqItem > 0 && this.panel.selectedEquip.reqItemCount > 0) {
                command = GameCommand.createBag((byte) 1, (byte) (-this.panel.selectedEquip.reqItemCount), (byte) -1, GameDataLoader.playerId, this.panel.selectedEquip.reqItem);
                command.execute();
            }
            if (this.panel.selectedEquip.reqMoney3 > 0) {
                command = GameCommand.createAlter((byte) 17, (short) 1, GameDataLoader.playerId, -this.panel.selectedEquip.reqMoney3);
                command.execute();
            }
            // This starts as the success text and is replaced only when success is 0.
            String resultText = TextTable.getColoredText(R.string.TEXT_ATTACH_SUCCESS, 3993740);
            if (success != 0) {
                command = GameCommand.createUpgradeLevel((byte) 2, (byte) this.panel.actionPos, actionType, targetIndex, (byte) success, (byte) granted, GameDataLoader.playerId);
                command.execute();
            } else {
                command = GameCommand.createUpgradeLevel((byte) 3, (byte) this.panel.actionPos, actionType, targetIndex, (byte) success, (byte) granted, GameDataLoader.playerId);
                command.execute();
                // On failure, FAIL1 is shown when granted is 0 or when ratio + 1 is a multiple of
                // 20 (ratio 19 gives 20). Otherwise FAIL2 is shown.
                if (granted == 0 || (this.panel.selectedEquipment.ratio + 1) % 20 == 0) {
                    resultText = TextTable.getColoredText(R.string.TEXT_ATTACH_FAIL1, 16409650);
                } else {
                    resultText = TextTable.getColoredText(R.string.TEXT_ATTACH_FAIL2, 16409650);
                }
            }
            // The redraw runs while the selection fields are still set; they are cleared only
            // afterwards.
            this.panel.showHeroPortraits(this.panel.selectedUnit, HeroSlotLayout.MODE_STAR);
            this.panel.showSculptDetail(this.panel.selectedUnit, resultText);
            this.panel.selectedEquip = null;
            this.panel.selectedEquipment = null;
        }
    }
}
