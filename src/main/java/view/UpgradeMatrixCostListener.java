/*
 * Handles the paid upgrade button of the matrix panel and sends shop command 9, whose mode and
 * target depend on timing. If the selected matrix's completeTime has passed, the given matrix must
 * meet its level and five item requirements, and mode 1 is sent with that matrix's id and level.
 * Otherwise mode 2 is sent with the selected matrix's id and level. Either way, the stat of type
 * 15 must cover costForMinutes(matrixIndex), or a charge dialog opens. On success a sound plays,
 * the command is queued and reported, and the panel's list and detail are rebuilt.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameCommand;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.ItemBag;
import ralronia.guide.ItemInfo;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;

// 加速升级监听器
final class UpgradeMatrixCostListener implements View.OnClickListener{

	final MatrixPanel panel;
    final ItemInfo matrix;
    /**
     * Index given to ItemInfo.costForMinutes to price this upgrade.
     */
    final int matrixIndex;
   

    UpgradeMatrixCostListener(MatrixPanel panel,ItemInfo matrix, int i) {
    	this.panel=panel;
        this.matrix = matrix;
        this.matrixIndex = i;
    }

    @Override
    public final void onClick(View arg0) {
    	
        GameView.playScaleAnimation(arg0, 1.1F);
        // Nothing happens without a current battle or a selected matrix.
        if (GameDataLoader.currentBattle == null || panel.selectedHero3 == null) {
            return;
        }
        // Mode 2 is the default; it becomes 1 only when every check in the branch below passes.
        int mode = 2;
        short heroId = panel.selectedHero3.id;
        // 判断是否可以升级
        byte level = panel.selectedHero3.level;
        // 时间条件满足时,按所选矩阵的等级和材料进行检查
        if (panel.selectedHero3.completeTime <= GameDataLoader.lastTimeMillis) {
            // A null matrix ends the tap only on this path, because the mode-2 path never reads
            // matrix.
            if (matrix == null) {
                return;
            }
            heroId = matrix.id;
            level = matrix.level;

            // Compared with the battle's stat of type 10: a reqLevel of 12 against a stat of 10
            // shows the invalid-level toast with 12.
            if (matrix.reqLevel > GameDataLoader.currentBattle
                    .statByType((byte) 10)) {
                GameView.showToast(TextTable.formatTextWithArg(
                                R.string.TEXT_MATRIX_INVALID_LEVEL, String.valueOf(matrix.reqLevel)));
                return;
            }

            ItemBag bonusB = GameDataLoader.currentBattle.equipBox;
            if (bonusB == null)
                return;
            // The five item requirements are checked in order, and only the first shortfall is
            // reported; reqCount1 of 3 with two in the bag stops here.
            if (matrix.reqCount1 > bonusB.countId(matrix.reqItem1)) {
                GameView.showToast(TextTable.formatTextWithArg(
                                R.string.TEXT_MATRIX_NOT_ENOUGH_ITEM, matrix.reqItemName1));
                return;
            }
            if (matrix.reqCount2 > bonusB.countId(matrix.reqItem2)) {
                GameView.showToast(TextTable.formatTextWithArg(
                                R.string.TEXT_MATRIX_NOT_ENOUGH_ITEM, matrix.reqItemName2));
                return;
            }
            if (matrix.reqCount3 > bonusB.countId(matrix.reqItem3)) {
                GameView.showToast(TextTable.formatTextWithArg(
                                R.string.TEXT_MATRIX_NOT_ENOUGH_ITEM, matrix.reqItemName3));
                return;
            }
            if (matrix.reqCount4 > bonusB.countId(matrix.reqItem4)) {
                GameView.showToast(TextTable.formatTextWithArg(
                                R.string.TEXT_MATRIX_NOT_ENOUGH_ITEM, matrix.reqItemName4));
                return;
            }
            if (matrix.reqCount5 > bonusB.countId(matrix.reqItem5)) {
                GameView.showToast(TextTable.formatTextWithArg(
                                R.string.TEXT_MATRIX_NOT_ENOUGH_ITEM, matrix.reqItemName5));
                return;
            }
            mode = 1;
        }
        // 判断钻石是否够用
        if (ItemInfo.costForMinutes(this.matrixIndex) > GameDataLoader.currentBattle
                .statByType((byte) 15)) {
            // 钻石不够
            GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext, 0));
            return;
        } 
        // 升级矩阵
        GameCommand cmd = GameCommand.createShop((byte) 9, (byte) mode, (byte) 0, (short)heroId,(short)level, GameDataLoader.currentBattle.heroId);
        byte success = cmd.execute();
        // Only a result of 1 counts as success; any other value shows the failure text and leaves
        // the panel unchanged.
        if (success != 1) {
            GameView.showText(R.string.TEXT_FAIL_UPGRADE_MATRIX);
            return;
        }

        // 播放音效
        SoundManager.playEffect(17, 0);
        // The executed command is appended to its backlog before the log report is sent.
        cmd.backlog.addElement(cmd);
        GameDataLoader.sendLogReport(false, (byte) 9);

        // 更新ui
        panel.rebuildHeroList();
        panel.rebuildDetailPanel();
        
    }
}
