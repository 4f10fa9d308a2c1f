/*
 * Click handler on a dialog's full-screen background. It only stamps GameView.lastActivityTime
 * with the current time.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class DialogTimeListener implements View.OnClickListener {
final GemDialog parent;
DialogTimeListener(GemDialog parent){
	this.parent = parent;
}
	@Override
	public final void onClick(View v) {
		GameView.lastActivityTime = System.currentTimeMillis();
	
	}
}
