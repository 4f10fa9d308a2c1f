/*
 * Cancel button handler for GemDialog: it plays the button's scale animation and then asks the
 * owning dialog to close.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class DialogCancelListener implements View.OnClickListener {
	final GemDialog parent;
	DialogCancelListener(GemDialog parent){
		this.parent = parent;
	}
	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1F);
		parent.close();
	}

}
