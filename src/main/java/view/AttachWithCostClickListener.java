/*
 * Handles a tap on an attach option paid with stat type 15 and limited by a use count. It repeats
 * the flow of the item-paid attach listener with different checks. A shortfall in stat 15 or a
 * count already at maxCount opens a ChargeTipDialog. When every check passes, it rolls success and
 * granted, queues a type-1 upgrade-level command, and deducts stat 15 with a toast. It then
 * executes the type-2 or type-3 result command, bumps a cached counter and redraws the panel. The
 * panel's selectedEquip and selectedEquipment are set for the run and cleared at the end.
 */
package view;

import android.text.Html;
import android.view.View;

import libs.duoku.R;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameCommand;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.ItemData;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;
import ralronia.model.UpgradeRule;

final class AttachWithCostClickListener implements View.OnClickListener {
    final EquipUpgradeView panel;
    final UpgradeRule attach;
    final BattleUnit item;
    /**
     * Uses already made, compared against maxCount before any cost is taken.
     */
    final int count;
    final int maxCount;
    final ItemData slot;

    AttachWithCostClickListener(EquipUpgradeView panel, UpgradeRule attach, BattleUnit item, int count, int maxCount, ItemData slot) {
        this.panel = panel;
        this.attach = attach;
        this.item = item;
        this.count = count;
        this.maxCount = maxCount;
        this.slot = slot;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);

        // --- Kiểm tra dữ liệu ---
        if (attach == null) {
            ((StyledTextView) panel.rootView().findViewById(100016))
                    .setText(Html.fromHtml(TextTable.getColoredText(R.string.TEXT_NO_ATTACH_INFO, 16409650)));
            return;
        } else if (attach.grade > item.weaponType + 1) {
            ((StyledTextView) panel.rootView().findViewById(100016))
                    .setText(Html.fromHtml(GameUtils.pinkText(TextTable.formatTextWithTwoArgs(R.string.TEXT_ATTACH_UNDER_PLAYER_GRADE, String.valueOf(attach.grade), String.valueOf(attach.grade)))));
            return;
        } else if (attach.reqMoney1 > 0 && GameDataLoader.currentBattle.statByType((byte)15) < attach.reqMoney1) {
            ((StyledTextView) panel.rootView().findViewById(100016))
                    .setText(Html.fromHtml(TextTable.getColoredText(R.string.ERROR_NOT_ENOUGH_MONEY1, 16409650)));
            GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext, panel.type));
            return;
        } else if (count >= maxCount) {
            GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext,
                    TextTable.formatTextWithArg(R.string.TIPS_REACH_MAX_COUNT, String.valueOf(maxCount)),
                    panel.type));
            return;
        } else {
            // This disables sculptButton, a different button from the one the item-paid listener
            // disables. It is not re-enabled here.
            panel.sculptButton.setEnabled(false);
            panel.selectedEquip = attach;
            panel.selectedEquipment = slot;

            int successRate = panel.selectedEquip.rate;
            int success = (GameDataLoader.randomPercent() < successRate) ? 1 : 0;

            int failRate = 100 - panel.selectedEquip.rate;
            // Rolled independently of success with threshold 100 - rate. It only affects the sound
            // and the failure message.
            int granted = (GameDataLoader.randomPercent() < failRate) ? 1 : 0;

            if (success == 1) {
                SoundManager.playEffect(13, 0);
            } else if (granted == 1) {
                SoundManager.playEffect(14, 0);
            } else {
                SoundManager.playEffect(15, 0);
            }

            byte actionType = (byte) (panel.selectedUnit.isSelf() ? 0 : 1);
            byte targetIndex = -1;
            if (actionType != 0) {
                targetIndex = (byte) GameDataLoader.currentBattle.indexOfCard(panel.selectedUnit.heroId);
            }

            // Type 1 marks the paid variant. The command is queued and reported but not executed
            // locally.
            GameCommand command = GameCommand.createUpgradeLevel((byte) 1, (byte) panel.actionPos, actionType, targetIndex, (byte) success, (byte) granted, GameDataLoader.playerId);
            GameCommand.backlog.addElement(command);
            GameDataLoader.sendLogReport(false, (byte) 4);

            // The deduction is executed locally, and the toast shows the amount taken.
            if (panel.selectedEquip.reqMoney1 > 0) {
                command = GameCommand.createAlter((byte) 15, (short) 1, GameDataLoader.playerId, -panel.selectedEquip.reqMoney1);
                command.execute();
                GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_CONSUME, String.valueOf(panel.selectedEquip.reqMoney1)));
            }

            String resultText = TextTable.getColoredText(R.string.TEXT_ATTACH_SUCCESS, 3993740);
            if (success != 0) {
                command = GameCommand.createUpgradeLevel((byte) 2, (byte) panel.actionPos, actionType, targetIndex, (byte) success, (byte) granted, GameDataLoader.playerId);
                command.execute();
            } else {
                command = GameCommand.createUpgradeLevel((byte) 3, (byte) panel.actionPos, actionType, targetIndex, (byte) success, (byte) granted, GameDataLoader.playerId);
                command.execute();

                // FAIL2 is shown only when granted is set and ratio + 1 is not a multiple of 20.
                // For example, ratio 19 falls to FAIL1 even when granted is set.
                if (granted != 0 && (panel.selectedEquipment.ratio + 1) % 20 != 0) {
                    resultText = TextTable.getColoredText(R.string.TEXT_ATTACH_FAIL2, 16409650);
                } else {
                    resultText = TextTable.getColoredText(R.string.TEXT_ATTACH_FAIL1, 16409650);
                }
            }

            // Increments the cache entry for the current hero under key 3 with Integer.MAX_VALUE
            // as the second argument. The level-up listener uses key 2.
            GameDataCache.addItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 3);
            panel.showHeroPortraits(panel.selectedUnit, HeroSlotLayout.MODE_STAR);
            panel.showSculptDetail(panel.selectedUnit, resultText);

            panel.selectedEquip = null;
            panel.selectedEquipment = null;
        }
    }
}
