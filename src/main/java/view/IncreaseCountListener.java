/*
 * Plus button of the shop's count selector. It raises the shared count by one, up to 99, then
 * refreshes the count and cost text.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;
import ralronia.guide.ItemData;

final class IncreaseCountListener implements View.OnClickListener {
    final DiamondShopView owner3;
    final ItemData hero;

    IncreaseCountListener(DiamondShopView dsv, ItemData item) {
        this.owner3 = dsv;
        this.hero = item;
    }

    @Override
    public final void onClick(View v) {
        GameView.playScaleAnimation(v, 1.1f);
        // At 99 the tap only animates; the byte field could hold up to 127.
        if (this.owner3.count < 99) {
            DiamondShopView dv = this.owner3;
            dv.count = (byte) (dv.count + 1);
            this.owner3.updateCountAndCost(this.hero);
        }
    }
}
