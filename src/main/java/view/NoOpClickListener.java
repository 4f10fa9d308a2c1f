/*
 * Empty click handler; installing it makes the level-up overlay swallow taps.
 */
package view;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
	final LevelUpView view;

	NoOpClickListener( LevelUpView view ) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
	}
}
