/*
 * Plus button for the boss shop quantity: raises the count shared on the shop view by one, never
 * above 99, and recomputes the shown cost for the item.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;
import ralronia.guide.ItemData;

final class CountIncrementListener implements View.OnClickListener
{
    
    final BossShopView shopView;
    
    final ItemData data;
    
    CountIncrementListener(final BossShopView shopView, final ItemData data) {
        this.shopView = shopView;
        this.data = data;
    }
    
    @Override
    public final void onClick(final View view) {
        GameView.playScaleAnimation(view, 1.1f);
        // At a count of 99 the click only plays the scale animation.
        if (this.shopView.count < 99) {
            final BossShopView target = this.shopView;
            ++target.count;
            this.shopView.updateCost(this.data);
        }
    }
}
