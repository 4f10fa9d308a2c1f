/*
 * Click handler that records the current time in GameView.lastActivityTime and collapses the
 * captured row; it plays no pulse animation.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameView;

final class HideRowClickListener implements View.OnClickListener {
	final FriendsView _this;
	final LinearLayout lo;

	HideRowClickListener(FriendsView eo1, LinearLayout lo1) {
		_this = eo1;
		lo = lo1;
	}

	@Override
	public final void onClick(View view1) {
		GameView.lastActivityTime = System.currentTimeMillis();
		this.lo.setVisibility(View.GONE);
	}
}
