/*
 * Selects one hero slot in the boss shop: it resets the old selection's background, highlights the
 * clicked view, stores this slot's index as the shop's selection and rebuilds the detail area.
 */
package view;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.guide.GameView;

final class HeroSlotClickListener2 implements View.OnClickListener
{
    
    final BossShopView shopView;
    
    final ArrayList items;
    
    final short index;
    
    final RelativeLayout layout;
    
    HeroSlotClickListener2(final BossShopView shopView, final ArrayList items, final short index, final RelativeLayout layout) {
        this.shopView = shopView;
        this.items = items;
        this.index = index;
        this.layout = layout;
    }
    
    @Override
    public final void onClick(final View view) {
        GameView.playScaleAnimation(view, 1.1f);
        // The range check skips the reset when the selection is negative or past the list;
        // clicking the selected slot again resets it and then highlights it, so it stays
        // highlighted.
        if (this.shopView.selected >= 0 && this.shopView.selected < this.items.size()) {
            ((RelativeLayout)this.items.get(this.shopView.selected)).setBackgroundResource(R.drawable.ui_heroportrait);
        }
        view.setBackgroundResource(R.drawable.ui_heroportrait_on);
        // The index must be the view's position in items so that the next click resets the right
        // slot.
        this.shopView.selected = this.index;
        this.shopView.showDetail(this.layout);
    }
}
