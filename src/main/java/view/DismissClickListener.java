/*
 * Closes the equip overlay on tap, first stamping GameView.lastActivityTime with the current time,
 * then removing owner.overlayLayout.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class DismissClickListener implements View.OnClickListener {
	final HeroInfoView owner;

	DismissClickListener(HeroInfoView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		GameView.lastActivityTime = System.currentTimeMillis();
		owner.removeView(owner.overlayLayout);
	}
}
