/*
 * Click handler for an entry in the requests list: only if GameView.addFriend returns zero or more
 * does it add the hero locally, lower friendsPage when that returns true, drop the entry and
 * redraw the requests.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;
import ralronia.guide.Hero;

final class RemoveFromListClickListener implements View.OnClickListener {
	final FriendsView _this;
	final Hero item;

	RemoveFromListClickListener(FriendsView eo1, Hero al1) {
		_this = eo1;
		item = al1;
	}

	@Override
	public final void onClick(View view1) {
		GameView.playScaleAnimation(view1, 1.1F);
        if(GameView.addFriend(item.heroId, 0) < 0)
        	return;
		if(_this.addFriend(item)) _this.friendsPage--;
		_this.requests.remove(item);
		_this.showRequests();
	}
}
