/*
 * TopRankView attaches this to itself: a tap outside the root panel updates the activity time and
 * posts code 20072, the same code the view gives its superclass, to battleHandler with
 * owner.self().
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class RankRefreshClickListener implements View.OnClickListener {
    final TopRankView owner;

    RankRefreshClickListener(TopRankView paramTopRankView) {
        owner = paramTopRankView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        GameView.lastActivityTime = System.currentTimeMillis();
        GameView.battleHandler.sendMessage(GameView.battleHandler.obtainMessage(20072, owner.self()));
    }
}
