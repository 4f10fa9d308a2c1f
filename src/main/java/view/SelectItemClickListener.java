/*
 * Row click handler that stores the hero as FriendsView.selectedFriend, which
 * DiscardItemClickListener later passes to addToBlacklist, and shows the detail panel with that
 * hero's messages if the panel exists.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;
import ralronia.guide.Hero;

final class SelectItemClickListener implements View.OnClickListener {
	final FriendsView _this;
	final Hero item;

	SelectItemClickListener(FriendsView eo1, Hero al1) {
		_this = eo1;
		item = al1;
	}

	@Override
	public final void onClick(View view1) {
		GameView.playScaleAnimation(view1, 1.1F);
		_this.selectedFriend = item;
        if(_this.detailPanel != null)
        {
        	_this.detailPanel.setVisibility(View.VISIBLE);
        	_this.detailPanel.showMessages(item);
        }
	}
}
