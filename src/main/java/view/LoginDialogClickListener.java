/*
 * A click listener for LoginDialog whose onClick does nothing. It makes the dialog clickable
 * without any effect on tap.
 */
package view;

import android.view.View;

final class LoginDialogClickListener implements View.OnClickListener {

	final LoginDialog owner;

	LoginDialogClickListener(LoginDialog fi1) {
		owner = fi1;
	}
	
	public final void onClick(View view) {}
}
