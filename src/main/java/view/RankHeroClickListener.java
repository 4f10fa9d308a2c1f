package view;

import android.view.View;

import ralronia.guide.GameView;

/**
 * Handles a tap on one ranking row by playing a 1.1 scale animation on the tapped view, then
 * posting message 20051 to GameView.uiHandler with heroIndex as arg1 and 0 as arg2.
 */
final class RankHeroClickListener implements View.OnClickListener {
    final TopRankView owner;
    /**
     * TopRankView fills this with the entry's playerId, not its list position.
     */
    final int heroIndex;

    RankHeroClickListener(TopRankView paramTopRankView,int heroIndex) {
        owner = paramTopRankView;
        this.heroIndex = heroIndex;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1f);
        GameView.uiHandler.sendMessage(GameView.uiHandler.obtainMessage(20051, heroIndex, 0));
    }
}
