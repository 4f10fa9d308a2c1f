/*
 * Handles the buy button in the shop's detail panel. It runs up to three limit checks against the
 * current battle state, and the first one that fails opens a ChargeTipDialog and stops the click.
 * When all checks pass it builds a shop GameCommand from ShopView's shopType, buyCount and
 * selectedIndex, executes it and queues it on the backlog. It then sends a log report, shows a
 * success text and rebuilds the same detail panel.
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

final class BuyClick
implements View.OnClickListener {
   /**
    * Owning screen; its buyCount, selectedIndex, shopType and type are read here, and buyCount is
    * written.
    */
   final ShopView shop;
   final ItemData item;
   final RelativeLayout detail;

   BuyClick(ShopView paramShopView, ItemData paramItemData, RelativeLayout paramRelativeLayout) {
      this.shop = paramShopView;
      this.item = paramItemData;
      this.detail = paramRelativeLayout;
   }

   @Override
   public final void onClick(View paramView) {
      GameView.playScaleAnimation(paramView, 1.1f);
      if (this.item.isTimed()) {
         // Timed items are bought one at a time, so the count is forced to 1 before the
         // card-capacity check. For example, with 9 cards and a table value of 9 for this
         // vipLevel, 9 + 1 > 9 blocks the buy.
         shop.buyCount = 1;
         if (GameDataLoader.currentBattle.cardMap.size() + 1 > GameDataCache.getTableValue(5, GameDataLoader.currentBattle.vipLevel)) {
            String text = TextTable.formatTextWithArg(R.string.TIPS_HERO_REACH_MAX_COUNT, String.valueOf(GameDataCache.getTableValue(5, GameDataLoader.currentBattle.vipLevel)));
            GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext, text, shop.type));
            return;
         }
      }
      // Only item id 20056 has this cap. With a limit of 5, a count of 2 and 3 already recorded, 5
      // - 2 - 3 = 0 blocks the buy.
      if (this.item.id == 20056) {
         int n = GameDataCache.getMappedValue(22, GameDataLoader.currentBattle.vipLevel);
         // purchases left after this one against the per-level limit
         int n2 = n - shop.buyCount - GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 22);
         if (n2 <= 0) {
            String text = TextTable.formatTextWithArg(R.string.TIPS_BUY_CHEST_REACH_MAX_COUNT, String.valueOf(n));
            GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext, text, shop.type));
            return;
         }
      }
      // The total cost, money1 times buyCount, must not exceed the stat of type 15. This dialog is
      // opened without a text argument.
      if (this.item.money1 * shop.buyCount > GameDataLoader.currentBattle.statByType((byte)15)) {
         GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext, shop.type));
         return;
      }
      GameCommand command = GameCommand.createShop((byte)1, shop.buyCount, (byte)0, (short)shop.shopType, shop.selectedIndex, GameDataLoader.currentBattle.heroId);
      command.execute();
      // The command is executed locally right away and is also appended to GameCommand.backlog,
      // before the log report and the redraw.
      GameCommand.backlog.addElement(command);
      GameDataLoader.sendLogReport(true, (byte)6);
      if (this.item.isTimed()) {
         GameView.showText(R.string.TEXT_BUY_SUCCESS2);
      } else {
         GameView.showText(R.string.TEXT_BUY_SUCCESS);
      }
      // buildDetail reads selectedIndex again, so the panel is redrawn for the item that is still
      // selected.
      this.shop.buildDetail(this.detail);
      SoundManager.playEffect(24, 0);
   }
}
