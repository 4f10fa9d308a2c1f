/*
 * Handles a tap on a reward's claim button: it animates the button, re-arms the reward request
 * flag, shows a loading view and queues a query for that reward's id.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class RewardClaimListener2 implements View.OnClickListener {
    final RewardExchangeView owner;
    final LinearLayout container;
    final int rewardId;

    RewardClaimListener2( RewardExchangeView owner, LinearLayout container, int rewardId ) {
        this.owner = owner ;
        this.container = container;
        this.rewardId = rewardId;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation( view, 1.1F );
        // Unlike the coupon path, the cached slot list is kept, so showRewards asks only for the
        // missing entries.
        owner.rewardRequested = false ;
        GameView.showLoadingView( container, GameView.appContext );
        GameView.queueMessage( GameDataLoader.buildIdQuery( rewardId ) );
    }
}
