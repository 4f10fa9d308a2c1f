/*
 * On tap, it animates the button and flushes any pending HeroSlotLayout message. It then has the
 * main game view switch to the owning FriendsView's page.
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameView;

final class OpenActivityClickListener implements View.OnClickListener {

	final FriendsView owner;

	OpenActivityClickListener(FriendsView eo1) {
		owner = eo1;
	}

	public final void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1F);
		HeroSlotLayout.flushPendingMessage();
		MainActivity.gameView.switchPage(owner.self());
	}
}
