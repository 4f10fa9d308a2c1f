/*
 * Moves a hero from the blacklist into the friends list on tap. It sends an add-friend request,
 * and when the call returns non-negative it updates FriendsView's lists. It then shows a loading
 * view and queues a reload of the blacklist.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.Hero;

final class ItemDeleteAndCountClickListener implements View.OnClickListener {

	final FriendsView owner;
	final Hero item;

	ItemDeleteAndCountClickListener(FriendsView eo1, Hero al1) {
		owner = eo1;
		item = al1;
	}
	
	public final void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1F);
		int response = GameView.addFriend(item.heroId, 0);
		if(response >= 0){
			
			owner.removeFromBlacklist(item.heroId);
			boolean unread = owner.addFriend(item);
			// When addFriend returns true, friendsPage is decremented. LoadMoreScrollListener adds
			// friendsPage to the friend count when deciding whether to page.
			if(unread){
				owner.friendsPage--;
			}
			// A negative response skips all of this, so the lists and the layout stay unchanged.
			GameView.showLoadingView(((LinearLayout)owner.findViewById(10000010)), GameView.appContext);
			GameView.queueMessage(GameDataLoader.buildListUrl((byte)2, (byte)0, (byte)owner.blacklist.size(), (byte)1, 0, true, 0));
		}
	}
}
