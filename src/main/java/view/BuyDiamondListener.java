/*
 * Handles the buy button in the diamond shop detail panel. It checks a card cap for timed items
 * and checks the player's rank score against count times price. It then builds and runs a shop
 * command, adds it to the command backlog, sends a log report, shows a success text and rebuilds
 * the detail panel. The fields hold the shop view, the item and the panel to refresh.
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

final class BuyDiamondListener implements View.OnClickListener {
    final DiamondShopView owner5;
    final ItemData hero;
    final RelativeLayout detailLayout;

    BuyDiamondListener(DiamondShopView ds, ItemData item, RelativeLayout dl) {
        this.owner5 = ds;
        this.hero = item;
        this.detailLayout = dl;
    }

    @Override
    public final void onClick(View v) {
        GameView.playScaleAnimation(v, 1.1f);
        if (this.hero.isTimed()) {
            // Timed items are always bought one at a time, so count is forced to 1 before the cap
            // and cost checks.
            this.owner5.count = (byte) 1;
            // Blocks the purchase when one more card would exceed the table-5 value for the
            // current VIP level. With 20 cards and a limit of 20, 21 > 20 shows the limit dialog
            // and returns.
            if (GameDataLoader.currentBattle.cardMap.size() + 1 > GameDataCache.getTableValue(5, GameDataLoader.currentBattle.vipLevel)) {
                ChargeTipDialog dialog = new ChargeTipDialog(GameView.appContext, TextTable.formatTextWithArg(R.string.TIPS_HERO_REACH_MAX_COUNT, String.valueOf(GameDataCache.getTableValue(5, GameDataLoader.currentBattle.vipLevel))), this.owner5.type);
                GameView.showInfoDialog(dialog);
                return;
            }
        }
        // The cost is count times unit price, for example 3 × 50 = 150. A score equal to the cost
        // is enough.
        int needScore = this.owner5.count * this.hero.price;
        if (needScore > GameDataLoader.currentBattle.rankScore) {
            GameView.showText(R.string.TIPS_DIAMOND_SCORE_NOT_ENGOUGH);
            return;
        }

        GameCommand cmd = GameCommand.createShop((byte) 1, this.owner5.count, (byte) 0, (short) 1000, this.owner5.selectedIndex4, GameDataLoader.currentBattle.heroId);
        cmd.execute();
        // The command runs here and is also kept in the shared static backlog.
        GameCommand.backlog.addElement(cmd);
        GameDataLoader.sendLogReport(true, (byte) 6);
        if (this.hero.isTimed()) {
            GameView.showText(R.string.TEXT_BUY_SUCCESS2);
        } else {
            GameView.showText(R.string.TIPS_DIAMOND_BUY_SUCCESS);
        }

        // Rebuilding the panel redraws the count and cost line against the updated score.
        this.owner5.showDetail(this.detailLayout);
        SoundManager.playEffect(24, 0);
    }
}
