/*
 * Switches TopRankView to another ranking list by stamping the activity time, storing rankIndex as
 * the selected index, rebuilding the layout and then filling the new list's rows.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class RankTabClickListener implements View.OnClickListener {
    final TopRankView owner;
    final int rankIndex;

    RankTabClickListener(TopRankView paramTopRankView, int rankIndex) {
        owner = paramTopRankView;
        this.rankIndex  = rankIndex;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        GameView.lastActivityTime = System.currentTimeMillis();
        owner.selectedIndex10 = rankIndex;
        // buildLayout replaces detailContainer with a fresh one, so showRankDetail must run after
        // it or the rows go into a container that is no longer shown.
        owner.buildLayout();
        owner.showRankDetail();
    }
}
