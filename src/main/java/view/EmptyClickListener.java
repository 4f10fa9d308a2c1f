/*
 * Click handler that ignores the click; ContentPanel attaches it to its content view.
 */
package view;

import android.view.View;

final class EmptyClickListener implements
		View.OnClickListener {

	final ContentPanel panel;

	EmptyClickListener(ContentPanel contentPanel) {
		panel = contentPanel;
	}

	@Override
	public final void onClick(View view) {
	}
}
