/*
 * Click handler that plays the button pulse, clears the FriendsView requests loaded flag and then
 * redisplays the friends list.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class CloseSortClickListener implements View.OnClickListener {
	final FriendsView _this;

	CloseSortClickListener(FriendsView eo1) {
		_this = eo1;
	}

	@Override
	public final void onClick(View view1) {
		GameView.playScaleAnimation(view1, 1.1F);
		_this.requestsLoaded = false;
		_this.showFriends();
	}
}
