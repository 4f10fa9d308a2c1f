/*
 * Raises ShopView.buyCount by one, up to 99, and redraws the count and total price through
 * refreshPrice. The 99 ceiling stays inside the byte field's range.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;
import ralronia.guide.ItemData;

final class CountUpClick
implements View.OnClickListener {
   final ShopView shop;
   final ItemData item;

   CountUpClick(ShopView shop, ItemData item) {
      super();
      this.shop = shop;
      this.item = item;
   }

   @Override
   public final void onClick(View view) {
      GameView.playScaleAnimation(view, 1.1f);
      if (shop.buyCount < 99) {
         shop.buyCount++;
         shop.refreshPrice(item);
      }
   }
}
