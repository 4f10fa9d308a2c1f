/*
 * Buys something for a fixed diamond cost. It checks the balance in stat 15, then the VIP-based
 * daily cap tracked under record 20. Next it runs a reset-count command for record 11. Only when
 * that succeeds does it record the purchase, queue the command, send a log report, deduct the cost
 * and show the board's start panel.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameCommand;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class BuyDiamondClickListener
implements View.OnClickListener {
    final GemBoardView boardView;
    final int cost;

    BuyDiamondClickListener(GemBoardView gameBoardView, int n) {
        this.boardView = gameBoardView;
        this.cost = n;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        // If the balance is too low, a ChargeTipDialog tagged with the board's type is shown and
        // nothing else changes.
        if (GameDataLoader.currentBattle.statByType((byte)15) < this.cost) {
            GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext, this.boardView.type));
        } else {
            int boughtCount = GameDataCache.getItemCount(GameDataLoader.playerId, Integer.MAX_VALUE, 20);
            int maxCount = GameDataCache.getMappedValue(20, GameDataLoader.currentBattle.vipLevel);
            // The cap comes from getMappedValue(20, vipLevel), and reaching it counts as full,
            // e.g. 3 bought with a cap of 3 fails.
            if (boughtCount >= maxCount) {
                GameView.showText(R.string.TIPS_DIAMOND_BUY_FAIL);
            } else {
                GameCommand resetCommand = GameCommand.createResetCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, (short) 11);
                // A negative result from execute means failure; in that case no count, cost or
                // report is recorded.
                boolean result = resetCommand.execute() < 0;
                if (result) {
                    GameView.showText(R.string.TIPS_BUY_TWICE_FAIL);
                } else {
                    GameDataCache.addItemCount(GameDataLoader.playerId, Integer.MAX_VALUE, 20);
                    GameCommand.backlog.addElement(resetCommand);
                    boolean forcePin = true;
                    GameDataLoader.sendLogReport(forcePin, (byte) 4);
                    // The negated cost is passed to setAttr on stat 15, the same stat checked
                    // above.
                    GameDataLoader.currentBattle.setAttr((byte)15, -this.cost);
                    this.boardView.showStartPanel();
                }
            }
        }
    }
}
