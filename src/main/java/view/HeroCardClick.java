/*
 * Selects an item card in the shop grid. It moves the highlight from the previously selected card
 * to the clicked one, stores the card's index in ShopView.selectedIndex and rebuilds the detail
 * panel.
 */
package view;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.guide.GameView;

final class HeroCardClick
implements View.OnClickListener {
   final ShopView shop;
   final ArrayList cards;
   final short index;
   final RelativeLayout detail;

   HeroCardClick(ShopView shop, ArrayList cards, short index, RelativeLayout detail) {
      this.shop = shop;
      this.cards = cards;
      this.index = index;
      this.detail = detail;
   }

   @Override
   public final void onClick(View view) {
      GameView.playScaleAnimation(view, 1.1f);
      if (shop.selectedIndex >= 0 && shop.selectedIndex < cards.size()) {
         ((RelativeLayout)cards.get(shop.selectedIndex)).setBackgroundResource(R.drawable.ui_heroportrait);
      }
      view.setBackgroundResource(R.drawable.ui_heroportrait_on);
      // selectedIndex must be set before buildDetail, which reads it to choose the item to show.
      shop.selectedIndex = index;
      shop.buildDetail(detail);
   }
}
