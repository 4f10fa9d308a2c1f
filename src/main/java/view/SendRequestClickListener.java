/*
 * Click handler that posts message 20051 with the target id as arg1 to the UI handler and hides
 * the row at once, without waiting for any result.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameView;

final class SendRequestClickListener implements View.OnClickListener {
	final FriendsView _this;
	final int id;
	final LinearLayout lo;

	SendRequestClickListener(FriendsView eo1, int aId, LinearLayout lo1) {
		_this = eo1;
		id = aId;
		lo = lo1;
	}

	@Override
	public final void onClick(View view1) {
		GameView.playScaleAnimation(view1, 1.1F);
        GameView.uiHandler.sendMessage(GameView.uiHandler.obtainMessage(20051, this.id, 0));
        this.lo.setVisibility(View.GONE);
	}
}
