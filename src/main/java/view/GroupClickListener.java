/*
 * Click handler for the link-bonus button in FormationView's item panel. After stamping the
 * activity time, it shows a notice when the current battle unit has no link bonus, and otherwise
 * opens the owner's pairing dialog.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class GroupClickListener implements View.OnClickListener {
    final FormationView owner;

    GroupClickListener(FormationView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        GameView.lastActivityTime = System.currentTimeMillis();

        if (GameDataLoader.currentBattle != null) {
            if (!GameDataLoader.currentBattle.hasLinkBonus(true)) {
                GameView.showText(R.string.TEXT_NO_HERO_GROUP);
            } else {
                owner.showCombinationDialog();
            }
        }
    }

}
