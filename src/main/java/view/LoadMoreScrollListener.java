/*
 * Loads the next page of friends when the user drags a horizontal list to its right end. On each
 * move event it checks three things: no load is pending, the view is scrolled to the layout's
 * measured width, and the count sits on a page boundary. When all hold, it marks a refresh as
 * pending, appends a loading cell and queues a request.
 */
package view;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameView;

final class LoadMoreScrollListener implements View.OnTouchListener {
	final FriendsView owner;
	final LinearLayout layout;

	LoadMoreScrollListener(FriendsView eo1, LinearLayout left) {
		owner = eo1;
		layout = left;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		// Action 2 is MotionEvent.ACTION_MOVE.
		case 2:
			if (!owner.needsRefresh &&
					view.getScrollX() > 0 && layout.getMeasuredWidth() <= (view.getScrollX() + view.getWidth()) &&
					(owner.friends.size() + owner.friendsPage) % 20 == 0) {
				// The flag is set first, so later move events skip this block while it stays true.
				owner.needsRefresh = true;
				LinearLayout loadingLayout = new LinearLayout(GameView.appContext);
				loadingLayout.setGravity(Gravity.CENTER);
				layout.addView(loadingLayout, (int)(150F * GameGraphics.scale), -1);
				GameView.showLoadingView(loadingLayout, GameView.appContext);
				GameView.queueMessage(GameDataLoader.buildListUrl((byte)1, (byte)0, (byte)(owner.friends.size() / 20), (byte)20, 0, true, 0));
			}
			break;
		}
		// Returning false lets the scrolling view still handle the touch itself.
		return false;
	}
}
