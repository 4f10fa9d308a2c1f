/*
 * Selects a shop item. It removes the highlight from the previously selected cell in the shared
 * list, highlights the tapped cell, stores its index on the shop view and rebuilds the detail
 * panel.
 */
package view;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.guide.GameView;

final class HeroSelectListener implements View.OnClickListener {
    final DiamondShopView owner4;
    final ArrayList heroViews;
    final short index;
    final RelativeLayout detailLayout;

    HeroSelectListener(DiamondShopView ds, ArrayList views, short idx, RelativeLayout dl) {
        this.owner4 = ds;
        this.heroViews = views;
        this.index = idx;
        this.detailLayout = dl;
    }

    @Override
    public final void onClick(View v) {
        GameView.playScaleAnimation(v, 1.1f);
        // The bounds check skips the un-highlight when the old index is no valid list position.
        if (this.owner4.selectedIndex4 >= 0 && this.owner4.selectedIndex4 < this.heroViews.size()) {
            RelativeLayout prevBuyBtn = (RelativeLayout) this.heroViews.get(this.owner4.selectedIndex4);
            prevBuyBtn.setBackgroundResource(R.drawable.ui_heroportrait);
        }
        // v is the tapped cell itself, because this listener is attached to the cell.
        v.setBackgroundResource(R.drawable.ui_heroportrait_on);
        this.owner4.selectedIndex4 = this.index;
        this.owner4.showDetail(this.detailLayout);
    }
}
