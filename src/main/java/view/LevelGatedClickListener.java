/*
 * Dispatches an action button by the id in ActionPanel.scoreIds at this button's index.
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class LevelGatedClickListener implements View.OnClickListener {
    final ActionPanel host;
    final int buttonIndex;

    LevelGatedClickListener(ActionPanel aActionPanel, int aButtonIndex) {
        host = aActionPanel;
        buttonIndex = aButtonIndex;
    }

    /**
     * Apart from id 100, each id requires a minimum currentBattle.level. Below it, a toast shows
     * the threshold and nothing else happens. At or above it, retryCount is set to the host's
     * type, then a message is sent to uiHandler or a page opens. Ids outside 100–112 only animate.
     */
    @Override
    public final void onClick(View clickedView) {
        GameView.playScaleAnimation(clickedView, 1.1f);
        // Most actions only open once the player reaches a minimum level
        switch (ActionPanel.scoreIds[buttonIndex]) {
            // Id 100 has no level gate and always dispatches message 20001.
            case 100:
                GameView.retryCount = host.type;
                GameView.uiHandler.sendMessage(GameView.uiHandler.obtainMessage(20001));
                break;
            case 101:
                // The check is strict less-than, so level 21 shows the toast with "22" and level
                // 22 passes. Each toast string must match its numeric threshold by hand.
                if (GameDataLoader.currentBattle.level < 22) {
                    GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "22"));
                    break;
                }
                // retryCount is set before dispatch in every passing case, so whatever handles the
                // message can already read the host type.
                GameView.retryCount = host.type;
                GameView.uiHandler.sendMessage(GameView.uiHandler.obtainMessage(20040));
                break;
            case 102:
                if (GameDataLoader.currentBattle.level < 40) {
                    GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "40"));
                    break;
                }
                GameView.retryCount = host.type;
                GameView.uiHandler.sendMessage(GameView.uiHandler.obtainMessage(20028));
                break;
            // Id 103 opens a page directly instead of posting a message. The MatrixPanel is put in
            // place with replacePage and only then refreshed with refreshAll.
            case 103:
                if (GameDataLoader.currentBattle.level < 33) {
                    GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "33"));
                    break;
                }
                GameView.retryCount = host.type;
                MatrixPanel matrixPanel = new MatrixPanel(GameView.appContext);
                MainActivity.gameView.replacePage(matrixPanel);
                matrixPanel.refreshAll();
                break;
            case 104:
                if (GameDataLoader.currentBattle.level < 25) {
                    GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "25"));
                    break;
                }
                GameView.retryCount = host.type;
                GameView.uiHandler.sendMessage(GameView.uiHandler.obtainMessage(20018));
                break;
            case 105:
                if (GameDataLoader.currentBattle.level < 35) {
                    GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "35"));
                    break;
                }
                GameView.retryCount = host.type;
                GameView.uiHandler.sendMessage(GameView.uiHandler.obtainMessage(20020));
                break;
            // Ids 105 and 106 share level 35 but send different messages.
            case 106:
                if (GameDataLoader.currentBattle.level < 35) {
                    GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "35"));
                    break;
                }
                GameView.retryCount = host.type;
                GameView.uiHandler.sendMessage(GameView.uiHandler.obtainMessage(20017));
                break;
            case 107:
                if (GameDataLoader.currentBattle.level < 20) {
                    GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "20"));
                    break;
                }
                GameView.retryCount = host.type;
                GameView.uiHandler.sendMessage(GameView.uiHandler.obtainMessage(20041));
                break;
            case 108:
                if (GameDataLoader.currentBattle.level < 30) {
                    GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "30"));
                    break;
                }
                GameView.retryCount = host.type;
                GameView.uiHandler.sendMessage(GameView.uiHandler.obtainMessage(20030));
                break;
            case 109:
                if (GameDataLoader.currentBattle.level < 12) {
                    GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "12"));
                    break;
                }
                GameView.retryCount = host.type;
                // Ids 109 and 110 send the same message 20005 and differ only in arg1: 3 here, 2
                // for id 110 at level 22.
                GameView.uiHandler.sendMessage(GameView.uiHandler.obtainMessage(20005, 3, 0, null));
                break;
            case 110:
                if (GameDataLoader.currentBattle.level < 22) {
                    GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "22"));
                    break;
                }
                GameView.retryCount = host.type;
                GameView.uiHandler.sendMessage(GameView.uiHandler.obtainMessage(20005, 2, 0, null));
                break;
            case 111:
                // Id 111 has the lowest gate, level 3, so it opens almost at once.
                if (GameDataLoader.currentBattle.level < 3) {
                    GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "3"));
                    break;
                }
                GameView.retryCount = host.type;
                GameView.uiHandler.sendMessage(GameView.uiHandler.obtainMessage(20006));
                break;
            case 112:
                if (GameDataLoader.currentBattle.level < 5) {
                    GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "5"));
                    break;
                }
                GameView.retryCount = host.type;
                GameView.uiHandler.sendMessage(GameView.uiHandler.obtainMessage(20014));
                break;
        }
    }
}
