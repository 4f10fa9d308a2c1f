/*
 * Selects a hero from the friends list on tap and stores it as selectedFriend. When the detail
 * layout with id 100028 exists, it fills that layout through showFriendDetail and makes it
 * visible.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameView;
import ralronia.guide.Hero;

final class SelectItemClickListener2 implements View.OnClickListener {

	final FriendsView owner;
	final Hero item;

	SelectItemClickListener2(FriendsView eo1, Hero al1) {
		owner = eo1;
		item = al1;
	}

	public final void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1F);
		owner.selectedFriend = item;
		LinearLayout layout = (LinearLayout)owner.self().findViewById(100028);
		// If that layout is absent, only the selection changes.
		if (layout != null) {
			owner.showFriendDetail(item.heroId, item.name);
			layout.setVisibility(View.VISIBLE);
		}
	}
}
