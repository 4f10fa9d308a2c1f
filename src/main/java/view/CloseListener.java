/*
 * Click handler for the pairing overlay: records the click time as the last activity, then
 * detaches the overlay from its owning FormationView.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class CloseListener implements View.OnClickListener {
    final FormationView owner;

    CloseListener(FormationView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        GameView.lastActivityTime = System.currentTimeMillis();
        owner.removeView(owner.overlay);
    }
}
