/*
 * Checks a money plan purchase and queues the request. The checks run in a fixed order and stop at
 * the first failure: already bought, under 1000 ammo (which opens the coin popup asking for 1000),
 * level under 20, then VIP under 2. Only after all pass is the panel marked for first load, the
 * loading view shown and the request queued.
 */
package view;

import android.view.View;

import libs.duoku.R;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class MoneyPlanClickListener implements View.OnClickListener {

    final MineListPanel panel;



    MoneyPlanClickListener(MineListPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        GameView.lastActivityTime = System.currentTimeMillis();
        if (GameDataLoader.currentBattle != null) {
            if (GameDataLoader.currentBattle.moneyPlanBought) {
                GameView.showText(R.string.TEXT_BUY_MONEY_PLAN_ALREADY);
                return;
            }
            if (GameDataLoader.currentBattle.ammo < 1000) {
                GameView.showPopupAt(LackDialog.TYPE_COIN, 1000, 20068);
                return;
            }
            if (GameDataLoader.currentBattle.level < 20) {
                GameView.showText(R.string.ERROR_NOT_ENOUGH_LEVEL);
                return;
            }
            if (GameDataLoader.currentBattle.vipLevel < 2) {
                GameView.showText(R.string.TEXT_MONEY_PLAN_VIP_LEVEL);
                return;
            }
            panel.firstLoad = true;
            GameView.showLoadingView(panel.self(), GameView.appContext);
            GameView.queueMessage(GameDataLoader.createMoneyPlanRequest());
        }
    }
}
