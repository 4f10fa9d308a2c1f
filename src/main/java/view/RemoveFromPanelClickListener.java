/*
 * Click handler for an entry in the look-around list: on a non-negative GameView.addFriend result
 * it adds the hero to friends, lowers friendsPage when that returns true, removes the hero from
 * lookAround and refreshes that list from 0.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;
import ralronia.guide.Hero;

final class RemoveFromPanelClickListener implements View.OnClickListener {
	final FriendsView _this;
	final Hero item;

	RemoveFromPanelClickListener(FriendsView eo1, Hero al1) {
		_this = eo1;
		item = al1;
	}

	@Override
	public final void onClick(View view1) {
		GameView.playScaleAnimation(view1, 1.1F);
        if(GameView.addFriend(item.heroId, 0) < 0)
        	return;
		if(_this.addFriend(item)) _this.friendsPage--;
		_this.lookAround.remove(item);
		_this.refreshLookAround(0);
	}
}
