/*
 * Removes a hero from the blacklist on tap. It sends a delete request for that hero; when the call
 * returns non-negative, it drops the hero locally, shows a loading view in the given layout and
 * queues a blacklist reload.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.Hero;

final class ItemDeleteClickListener implements View.OnClickListener {

	final FriendsView owner;
	final Hero item;
	final LinearLayout layout;

	ItemDeleteClickListener(FriendsView eo1, Hero al1, LinearLayout layout) {
		owner = eo1;
		item = al1;
		this.layout = layout;
	}

	public final void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1F);
		int response = GameView.deleteFriend(item.heroId);
		// A negative response leaves the lists and the layout untouched.
		if(response >= 0){
			//发送删除消息后，刷新状态
			owner.removeFromBlacklist(item.heroId);
			// The loading view goes into the layout passed at construction, not one looked up by
			// id.
			GameView.showLoadingView(layout, GameView.appContext);
			GameView.queueMessage(GameDataLoader.buildListUrl((byte)2, (byte)0, (byte)owner.blacklist.size(), (byte)1, 0, true, 0));
		}
	}
}
