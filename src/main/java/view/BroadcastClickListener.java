/*
 * Click handler for a MenuButtonPanel button: it plays a 1.1 scale animation on the tapped view
 * and posts message 20057, with no payload, to the UI handler.
 */
package view;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import libs.duoku.R;
import ralronia.guide.GameView;

final class BroadcastClickListener implements View.OnClickListener {
	final MenuButtonPanel broadcastHost;
	final ImageView image;

	BroadcastClickListener( MenuButtonPanel button, ImageView m ) {
		broadcastHost = button;
		image = m;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v,1.1F);
		Message msg = GameView.uiHandler.obtainMessage(20057);
		GameView.uiHandler.sendMessage(msg);
		// Runs after the message is queued, so the held image switches to this fixed drawable.
		image.setBackgroundResource(R.drawable.animation_broadcast_4);
	}
}
