/*
 * Converts overflow experience when currentBattle.ammo covers the cost overflowExp / 2500, and
 * otherwise shows a ChargeTipDialog.
 */
package view;

import android.view.View;

import libs.duoku.R;

import ralronia.guide.GameCommand;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

/**
 * 溢出按钮监听器
 */
final class OfflineExpOverflowListener implements View.OnClickListener {
    final OfflineExpPanel owner;

    OfflineExpOverflowListener(OfflineExpPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1f);
        // The cost uses integer division: with overflowExp 7600 the cost is 3, so ammo 2 opens the
        // dialog and ammo of 3 or more continues.
        if (GameDataLoader.currentBattle.ammo < GameDataLoader.currentBattle.overflowExp / 2500) {
            GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext, 0));
        } else {
            // Passes the negative cost to setAttr with attribute 15; the command below carries the
            // whole 7600, not just 3 * 2500.
            GameDataLoader.currentBattle.setAttr((byte)15, -(GameDataLoader.currentBattle.overflowExp / 2500));
            GameCommand cmd = GameCommand.createPlaceholder((byte)1, GameDataLoader.currentBattle.overflowExp, GameDataLoader.currentBattle.heroId);
            GameCommand.backlog.addElement(cmd);
            GameDataLoader.sendLogReport(true, (byte)4);
            // Forces refreshExp to reload through the loading view; the toast reads overflowExp
            // before it is zeroed.
            owner.initialized = false;
            GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_ADD_OFFLINE_EXP_SUCCESS, String.valueOf(GameDataLoader.currentBattle.overflowExp)));
            GameDataLoader.currentBattle.overflowExp = 0;
            owner.refreshExp();
        }
    }
}
