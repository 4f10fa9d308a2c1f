/*
 * Advances a mode-1 guide dialog to its next line on tap. It only does so once the typewriter text
 * for the current line reports it has finished.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class ItemCheckClickListener implements View.OnClickListener {

	final TipDialog owner2;
	final TypewriterTextSized owner;

	ItemCheckClickListener(TipDialog fk1, TypewriterTextSized nc1) {
		owner2 = fk1;
		owner = nc1;
	}

	public final void onClick(View view) {
		// The tap time is recorded even while the text is still typing.
		GameView.lastActivityTime = System.currentTimeMillis();
		if (owner.isFinished()) {
			owner2.showNextItem();
		}
	}
}
