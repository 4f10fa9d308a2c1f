/*
 * Routes one menu entry, chosen by the action code fixed at construction, to its screen once the
 * current battle level reaches that entry's minimum. A level below the gate shows a toast naming
 * the minimum and returns at once. Otherwise a message code goes to the UI handler, or for action
 * 103 a MatrixPanel replaces the current page. Every click that does not return early, including
 * action 100 (which has no gate) and unknown action codes, ends by posting message 20044 with the
 * owning menu to the battle handler.
 */
package view;

import android.os.Message;
import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class LevelGateClickListener2 implements View.OnClickListener {
    final EscMenuView owner;
    final int action;
    LevelGateClickListener2(EscMenuView owner, int action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public final void onClick(View p1) {
        GameView.playScaleAnimation(p1, 1.1F);
        // Minimum levels by action: 1 needs 5, 2 needs 12, 12 needs 20, 101 and 3 need 22, 6 needs
        // 25, 11 needs 30, 103 needs 33, 5 needs 35, 8 needs 40. For example, level 24 with action
        // 6 fails the level < 25 test, so only the toast appears and nothing is posted.
        if (this.action == 6) {
            if (GameDataLoader.currentBattle.level < 25) {
                GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "25"));
                return;
            }
            GameView.uiHandler.sendMessage(GameView.uiHandler.obtainMessage(20018));
        } else if (this.action == 12) {
            if (GameDataLoader.currentBattle.level < 20) {
                GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "20"));
                return;
            }
            GameView.uiHandler.sendMessage(GameView.uiHandler.obtainMessage(20041));
        } else if (this.action == 11) {
            if (GameDataLoader.currentBattle.level < 30) {
                GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "30"));
                return;
            }
            GameView.uiHandler.sendMessage(GameView.uiHandler.obtainMessage(20030));
        } else if (this.action == 1) {
            if (GameDataLoader.currentBattle.level < 5) {
                GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "5"));
                return;
            }
            GameView.uiHandler.sendMessage(GameView.uiHandler.obtainMessage(20014));
        } else if (this.action == 5) {
            if (GameDataLoader.currentBattle.level < 35) {
                GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "35"));
                return;
            }
            GameView.uiHandler.sendMessage(GameView.uiHandler.obtainMessage(20020));
        } else if (this.action == 100) {
            GameView.uiHandler.sendMessage(GameView.uiHandler.obtainMessage(20001));
        } else if (this.action == 101) {
            if (GameDataLoader.currentBattle.level < 22) {
                GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "22"));
                return;
            }
            GameView.uiHandler.sendMessage(GameView.uiHandler.obtainMessage(20040));
        } else if (this.action == 8) {
            if (GameDataLoader.currentBattle.level < 40) {
                GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "40"));
                return;
            }
            GameView.uiHandler.sendMessage(GameView.uiHandler.obtainMessage(20028));
        } else if (this.action == 103) {
            // In this branch a null battle counts as below the gate, so the toast shows instead of
            // the panel.
            if (GameDataLoader.currentBattle == null || GameDataLoader.currentBattle.level < 33) {
                GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "33"));
                return;
            }
            // The panel is placed on the game view first and then filled by refreshAll.
            MatrixPanel matrixPanel = new MatrixPanel(GameView.appContext);
            MainActivity.gameView.replacePage(matrixPanel);
            matrixPanel.refreshAll();
        } else if (this.action == 2) {
            if (GameDataLoader.currentBattle.level < 12) {
                GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "12"));
                return;
            }
            // Actions 2 and 3 share message 20005 and differ only in arg1, 3 here and 2 below.
            GameView.uiHandler.sendMessage(GameView.uiHandler.obtainMessage(20005, 3, 0, null));
        } else if (this.action == 3) {
            if (GameDataLoader.currentBattle.level < 22) {
                GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "22"));
                return;
            }
            GameView.uiHandler.sendMessage(GameView.uiHandler.obtainMessage(20005, 2, 0, null));
        }
        // Reached after every branch that passes its gate and after unmatched codes; only the
        // early returns skip it.
        Message m = GameView.battleHandler.obtainMessage(20044, owner.self());
        GameView.battleHandler.sendMessage(m);
    }
}
