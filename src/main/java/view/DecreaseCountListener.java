/*
 * Minus button of the shop's count selector. It lowers the shop view's shared count by one, never
 * below 1, then refreshes the count and cost text.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;
import ralronia.guide.ItemData;

final class DecreaseCountListener implements View.OnClickListener {
    final DiamondShopView owner2;
    final ItemData hero;

    DecreaseCountListener(DiamondShopView dsv, ItemData item) {
        this.owner2 = dsv;
        this.hero = item;
    }

    @Override
    public final void onClick(View v) {
        GameView.playScaleAnimation(v, 1.1f);
        // At count 1 the tap only plays the scale animation.
        if (this.owner2.count > 1) {
            DiamondShopView dv = this.owner2;
            dv.count = (byte) (dv.count - 1);
            this.owner2.updateCountAndCost(this.hero);
        }
    }
}
