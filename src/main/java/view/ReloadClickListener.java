/*
 * Reloads friend requests on tap. It clears requestsLoaded before calling showRequests, so that
 * call starts from the unloaded state.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class ReloadClickListener implements View.OnClickListener {

	final FriendsView owner;

	ReloadClickListener(FriendsView eo1) {
		owner = eo1;
	}

	public final void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1F);
		owner.requestsLoaded = false;
		owner.showRequests();
	}
}
