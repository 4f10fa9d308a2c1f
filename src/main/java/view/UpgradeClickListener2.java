/*
 * Handles a paid level-up of the selected unit's item, with no random roll. The checks run in
 * order: rule present, rule level within stat type 10, enough currentBattle.ammo for reqMoney1,
 * and count below maxCount. When all pass, it queues a type-1 item-upgrade command, executes the
 * stat-15 deduction with a toast, and executes a type-2 command. It then bumps a cached counter
 * and redraws the panel with the success text. panel.previewItem holds the rule only during this
 * sequence.
 */
package view;

import android.text.Html;
import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameCommand;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;
import ralronia.model.ItemUpgrade;

final class UpgradeClickListener2 implements View.OnClickListener {
    final EquipUpgradeView panel;
    final ItemUpgrade upgrade;
    /**
     * Upgrades already made, compared with maxCount. Reaching maxCount blocks the tap, so with
     * maxCount 5, counts 0 to 4 proceed.
     */
    final int count;
    final int maxCount;

    UpgradeClickListener2(EquipUpgradeView panel, ItemUpgrade up, int c, int max) {
        this.panel = panel;
        this.upgrade = up;
        this.count = c;
        this.maxCount = max;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);

        if (upgrade == null) {
            ((StyledTextView) panel.rootView().findViewById(100016)).setText(Html.fromHtml(TextTable.getColoredText(R.string.TEXT_NO_UPGRADE_INFO, 16409650)));
            return;
        } else if (upgrade.level > GameDataLoader.currentBattle.statByType((byte) 10)) {
            ((StyledTextView) panel.rootView().findViewById(100016)).setText(Html.fromHtml(TextTable.getColoredText(R.string.TEXT_UPGRADE_UNDER_PLAYER_LEVEL, 16409650)));
            return;
        } else if (upgrade.reqMoney1 > 0 && GameDataLoader.currentBattle.ammo < upgrade.reqMoney1) {
            ((StyledTextView) panel.rootView().findViewById(100016)).setText(Html.fromHtml(TextTable.getColoredText(R.string.ERROR_NOT_ENOUGH_MONEY1, 16409650)));
            GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext, panel.type));
            return;
        } else if (this.count >= this.maxCount) {
            GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext, TextTable.formatTextWithArg(R.string.TIPS_REACH_MAX_COUNT, String.valueOf(this.maxCount)), this.panel.type));
            return;
        } else {
            // The yuanbao button is disabled before the commands run and is not enabled again
            // here.
            panel.yuanbaoButton.setEnabled(false);

            panel.previewItem = upgrade;


            SoundManager.playEffect(16, 0);

            byte actionType = (byte) (panel.selectedUnit.isSelf() ? 0 : 1);
            byte targetIndex = -1;
            if (actionType != 0) {
                targetIndex = (byte) GameDataLoader.currentBattle.indexOfCard(panel.selectedUnit.heroId);
            }

            // Type 1 is queued and reported but not executed. Type 2, below, is the command
            // executed locally.
            GameCommand command = GameCommand.createItemUpgrade((byte) 1, (byte) panel.actionPos, actionType, targetIndex, GameDataLoader.playerId);
            GameCommand.backlog.addElement(command);
            GameDataLoader.sendLogReport(false, (byte) 4);


            // The deduction is executed locally as a negative change to stat type 15. The toast
            // shows the amount taken.
            if (panel.previewItem.reqMoney1 > 0) {
                command = GameCommand.createAlter((byte) 15, (short) 1, GameDataLoader.playerId, -panel.previewItem.reqMoney1);
                command.execute();
                GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_CONSUME, String.valueOf(panel.previewItem.reqMoney1)));
            }

            command = GameCommand.createItemUpgrade((byte) 2, (byte) panel.actionPos, actionType, targetIndex, GameDataLoader.playerId);
            command.execute();

            // Increments the cache entry for the current hero under key 2 with Integer.MAX_VALUE
            // as the second argument.
            GameDataCache.addItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 2);
            panel.showHeroPortraits(panel.selectedUnit, HeroSlotLayout.MODE_LEVEL);
            // The success text is always shown, because this path has no failure case.
            panel.showUpgradeDetail(panel.selectedUnit, TextTable.getColoredText(R.string.TEXT_ITEM_UPGRADE_SUCCESS, 3993740));

            panel.previewItem = null;
        }
    }
}
