/*
 * Handles the normal upgrade button for one matrix. After the tap animation it checks, in order,
 * reqLevel against the battle's stat of type 10, whether hasExpiring reports an upgrade already
 * running, and the five item requirements against the equipment bag. The first failure shows a
 * message and stops. Passing every check sends shop command 9 in mode 0 with the matrix's id and
 * level. A result of 1 plays a sound, appends the command to its backlog, sends a log report,
 * looks the selection up again and rebuilds the panel.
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

// 升级矩阵监听器
final class UpgradeMatrixListener implements View.OnClickListener{
	final MatrixPanel panel;
    final ItemInfo matrix;
    
    UpgradeMatrixListener(MatrixPanel panel,ItemInfo matrix) {
    	this.panel=panel;
        this.matrix = matrix;
    }

    @Override
    public final void onClick(View arg0) {
        GameView.playScaleAnimation(arg0, 1.1F);
        // 判断是否可以升级
        if (GameDataLoader.currentBattle == null || matrix == null)
            return;
        if (matrix.reqLevel > GameDataLoader.currentBattle.statByType((byte) 10)) {
            GameView.showToast(TextTable.formatTextWithArg(
                            R.string.TEXT_MATRIX_INVALID_LEVEL, String.valueOf(matrix.reqLevel)));
            return;
        }
        // While hasExpiring is true, the already-upgrading text is shown and nothing is sent; this
        // listener has no paid path.
        if (GameDataLoader.currentBattle.hasExpiring()) {
            GameView.showText(R.string.TEXT_MATRIX_UPGRADE_ALREADY);
            return;
        }
        ItemBag bonusB = GameDataLoader.currentBattle.equipBox;
        if (bonusB == null)
            return;
        // Only the first unmet item requirement is reported.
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

        // 升级矩阵
        GameCommand cmd = GameCommand.createShop((byte) 9, 
        		(byte) 0, (byte) 0,(short)matrix.id,(short)matrix.level, GameDataLoader.currentBattle.heroId);
        byte success = cmd.execute();
        if (success != 1) {
            GameView.showText(R.string.TEXT_FAIL_UPGRADE_MATRIX);
            return;
        }

        // 播放音效
        SoundManager.playEffect(17, 0);
        cmd.backlog.addElement(cmd);
        GameDataLoader.sendLogReport(false, (byte) 9);
        // 更新ui
        panel.selectedHero3 = GameDataLoader.currentBattle.findItem(panel.selectedHero3.id);
        panel.rebuildHeroList();
        panel.rebuildDetailPanel();
    }
}
