/*
 * Click handler that removes a friend: only when GameView.deleteFriend returns zero or more does
 * it drop the id locally and hide the row, then it shows a loading view over the content while a
 * one-entry list request is queued.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class SellItemClickListener implements View.OnClickListener {
	final FriendsView _this;
	final int itemId;
	final LinearLayout lo;

	SellItemClickListener(FriendsView eo1, int i1, LinearLayout lo1) {
		_this = eo1;
		itemId = i1;
		lo = lo1;
	}

	@Override
	public final void onClick(View view1) {
		GameView.playScaleAnimation(view1, 1.1F);
        if(GameView.deleteFriend(itemId) < 0)
        	return;
		_this.removeFriend(itemId);
        this.lo.setVisibility(View.GONE);
	    LinearLayout mainLayout = (LinearLayout)_this.findViewById(10000010);
		GameView.showLoadingView(mainLayout, GameView.appContext);
        // This is the same request that DiscardItemClickListener sends: type 1 with the reduced
        // friends.size() as the third argument.
        GameView.queueMessage(GameDataLoader.buildListUrl((byte)1, (byte)0, (byte)_this.friends.size(), 
        		(byte)1, 0, true, 0)); 
	}
}
