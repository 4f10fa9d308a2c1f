/*
 * Handles taps on the highlight placed over a guide's anchor rectangle. It plays a scale animation
 * on the tapped view, then posts message 20039 with the dialog to the battle handler.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameGraphics;
import ralronia.guide.GameView;

final class AnchorClickListener implements View.OnClickListener {

	final TipDialog owner;
	
	AnchorClickListener(TipDialog fk1) {
		owner = fk1;
	}

	public final void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1F);
		// The two int arguments are the anchor's top-left corner shifted by a scaled 40 on each
		// axis. The dialog itself is the message object.
		Message message = GameView.battleHandler.obtainMessage(20039, owner.anchorRect.left + GameGraphics.scaleValue(40F), owner.anchorRect.top + GameGraphics.scaleValue(40F), owner.self());
		GameView.battleHandler.sendMessage(message);
	}
}
