/*
 * Empty click handler for the menu panel; attaching it makes the panel consume its own taps.
 */
package view;

import android.view.View;

final class EscMenuNoOpListener implements View.OnClickListener {
    final EscMenuView menu;
    EscMenuNoOpListener(EscMenuView escMenuView) {
        menu = escMenuView;
    }
    @Override
    public final void onClick(View view) {
    }
}
