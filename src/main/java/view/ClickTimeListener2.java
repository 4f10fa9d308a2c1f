/*
 * Click listener that only stamps GameView.lastActivityTime with the current time; TopRankView
 * puts it on its root panel, so taps there stop at the panel.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class ClickTimeListener2 implements View.OnClickListener {
    final TopRankView owner;

    ClickTimeListener2(TopRankView paramTopRankView) {
        owner = paramTopRankView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        GameView.lastActivityTime = System.currentTimeMillis();
    }
}
