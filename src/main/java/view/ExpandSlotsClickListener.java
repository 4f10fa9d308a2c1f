/*
 * On tap, rewires every non-null card in the screen's clickableCards list so it only records
 * activity time. It then flips the tapped view to a new back face whose tap queues the slot query.
 */
package view;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import libs.duoku.R;
import ralronia.guide.GameView;

final class ExpandSlotsClickListener implements
		View.OnClickListener {
	final int index;
	final LinearLayout layout;
	final TopHeroView screen;

	ExpandSlotsClickListener(TopHeroView topHeroView, LinearLayout ll, int i) {
		screen = topHeroView;
		layout = ll;
		index = i;
	}

	@Override
	public final void onClick(View v) {
		// List elements and the tapped view are both cast to LinearLayout.
		for (int i = 0; i < screen.clickableCards.size(); i++) {
			LinearLayout ll = (LinearLayout) screen.clickableCards.get(i);
			if (ll == null)
				continue;

			ll.setOnClickListener(new TouchTimeListener(this));
		}

		LinearLayout ll = new LinearLayout(GameView.appContext);
		ll.setBackgroundResource(R.drawable.shufflenext);
		ll.setGravity(Gravity.CENTER);
		ll.setOrientation(LinearLayout.VERTICAL);
		screen.flipCard((LinearLayout) v, ll);
		ll.setOnClickListener(new SlotSelectClickListener(this));
	}
}
