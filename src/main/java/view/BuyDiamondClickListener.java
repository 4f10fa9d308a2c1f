package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameCommand;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class BuyDiamondClickListener
implements View.OnClickListener {
    final GameBoardView boardView;
    final int cost;

    BuyDiamondClickListener(GameBoardView gameBoardView, int n) {
        this.boardView = gameBoardView;
        this.cost = n;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        if (GameDataLoader.currentBattle.boxIndex < this.cost) {
            GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext, this.boardView.type));
        } else {
            int boughtCount = GameDataCache.getItemCount(GameDataLoader.playerId, Integer.MAX_VALUE, 20);
            int maxCount = GameDataCache.getMappedValue(20, GameDataLoader.currentBattle.bonusB2);
            if (boughtCount >= maxCount) {
                GameView.showText(R.string.TIPS_DIAMOND_BUY_FAIL);
            } else {
                GameCommand resetCommand = GameCommand.createResetCount(GameDataLoader.currentBattle.roleId, Integer.MAX_VALUE, (short) 11);
                boolean result = resetCommand.execute() < 0;
                if (result) {
                    GameView.showText(R.string.TIPS_BUY_TWICE_FAIL);
                } else {
                    GameDataCache.addItemCount(GameDataLoader.playerId, Integer.MAX_VALUE, 20);
                    GameCommand.backlog.addElement(resetCommand);
                    boolean forcePin = true;
                    GameDataLoader.sendLogReport(forcePin, (byte) 4);
                    GameDataLoader.currentBattle.addValue((byte)15, -this.cost);
                    this.boardView.showStartPanel();
                }
            }
        }
    }
}
