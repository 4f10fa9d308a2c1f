/*
 * Collects the current offline experience. It queues a command of kind 0 carrying the amount and
 * hero id, sends a log report, shows the amount in a toast, zeroes it and redraws the panel.
 */
package view;

import android.view.View;

import libs.duoku.R;

import ralronia.guide.GameCommand;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;

/**
 * 收纳按钮监听器
 */
final class OfflineExpCollectListener implements View.OnClickListener {
    final OfflineExpPanel owner;

    OfflineExpCollectListener(OfflineExpPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1f);
        SoundManager.playEffect(2, 0);
        GameCommand cmd = GameCommand.createPlaceholder((byte)0, GameDataLoader.currentBattle.offlineExp, GameDataLoader.currentBattle.heroId);
        GameCommand.backlog.addElement(cmd);
        GameDataLoader.sendLogReport(true, (byte)4);
        // Clearing the flag makes refreshExp show the loading view and queue a new query instead
        // of rebuilding the buttons.
        owner.initialized = false;
        // The toast reads offlineExp before the next line zeroes it.
        GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_ADD_OFFLINE_EXP_SUCCESS, String.valueOf(GameDataLoader.currentBattle.offlineExp)));
        GameDataLoader.currentBattle.offlineExp = 0;
        owner.refreshExp();
    }
}
