/*
 * Handles the buy button in the boss shop detail. It checks the hero cap for timed items and the
 * held balance, then runs a shop command, keeps it in the command backlog, sends a log report,
 * shows a success text and rebuilds the detail view.
 */
package view;

import android.view.View;
import android.widget.RelativeLayout;

import libs.duoku.R;
import ralronia.guide.GameCommand;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.ItemData;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;

final class BuyHeroListener implements View.OnClickListener
{
    
    final BossShopView shopView;
    
    final ItemData data;
    
    final RelativeLayout layout;
    
    BuyHeroListener(final BossShopView shopView, final ItemData data, final RelativeLayout layout) {
        this.shopView = shopView;
        this.data = data;
        this.layout = layout;
    }
    
    @Override
    public final void onClick(final View view) {
        GameView.playScaleAnimation(view, 1.1f);
        // Timed items are always bought one at a time, and the purchase must not push the card
        // count past the VIP-level table value; e.g. with a cap of 10 and 10 cards held, 11 > 10
        // opens the charge tip and stops.
        if (this.data.isTimed()) {
            this.shopView.count = 1;
            if (GameDataLoader.currentBattle.cardMap.size() + 1 > GameDataCache.getTableValue(5, GameDataLoader.currentBattle.vipLevel)) {
                GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext, TextTable.formatTextWithArg(R.string.TIPS_HERO_REACH_MAX_COUNT, String.valueOf(GameDataCache.getTableValue(5, GameDataLoader.currentBattle.vipLevel))), this.shopView.type));
                return;
            }
        }
        // The cost is unit price times the selected count, e.g. 30 × 3 = 90, compared with the
        // count held under id 20055; a shortfall only shows a tip.
        if (this.data.price * this.shopView.count > GameDataLoader.currentBattle.equipBox.countId(20055)) {
            GameView.showText(R.string.TIPS_BOSS_SCORE_NOT_ENGOUGH);
        }
        else {
            final GameCommand buyHero = GameCommand.createShop((byte)1, this.shopView.count, (byte)0, (short)1001, this.shopView.selected, GameDataLoader.currentBattle.heroId);
            buyHero.execute();
            // The command is executed locally first and then added to the backlog.
            GameCommand.backlog.addElement(buyHero);
            GameDataLoader.sendLogReport(true, (byte)6);
            if (this.data.isTimed()) {
                GameView.showText(R.string.TEXT_BUY_SUCCESS2);
            }
            else {
                GameView.showText(R.string.TIPS_BOSS_BUY_SUCCESS);
            }
            // Rebuilds the detail view from the shop's current selection and count after the
            // purchase.
            this.shopView.showDetail(this.layout);
            SoundManager.playEffect(24, 0);
        }
    }
}
