/*
 * Touch listener on the blacklist scroll view that requests a further page of 20 when the user
 * drags to its right end, showing a loading cell at the end of the row. It returns false, so the
 * scroll view still gets every event.
 */
package view;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameGraphics;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class ScrollLoadTouchListener implements View.OnTouchListener {
	final FriendsView _this;
	final LinearLayout dLayout;

	ScrollLoadTouchListener(FriendsView eo1, LinearLayout locustomhorizontalScrollView1) {
		_this = eo1;
		dLayout = locustomhorizontalScrollView1;
	}

	@Override
	public final boolean onTouch(View view1, MotionEvent motionevent) {
		switch(motionevent.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// All four must hold: no load pending, scrolled at all, the right edge reached, and
			// blacklist.size() + blacklistPage a multiple of 20. Example: 40 entries with
			// blacklistPage 0 requests page 2; 39 fails the check and nothing loads.
			if(!_this.needsRefresh && view1.getScrollX() > 0
					&& dLayout.getMeasuredWidth() <= view1.getScrollX() + view1.getWidth()
					//sentinel on loading data
					&& (_this.blacklist.size() + _this.blacklistPage) % 20 == 0)
			{
				// Set before the request is queued, so further move events start no new request
				// while it stays true.
				_this.needsRefresh = true;
				LinearLayout LoadPoint = new LinearLayout(GameView.appContext);
				LoadPoint.setGravity(Gravity.CENTER);
				dLayout.addView(LoadPoint, 
						(int)(150 * GameGraphics.scale), LinearLayout.LayoutParams.MATCH_PARENT);
					GameView.showLoadingView(LoadPoint, GameView.appContext);
		            GameView.queueMessage(GameDataLoader.buildListUrl((byte)2, (byte)0, (byte)(_this.blacklist.size() 
									/ 20), 
									(byte)20, 0, true, 0)); 
			}
            break;
        default:
            break;
		}
		return false;
	}
}
