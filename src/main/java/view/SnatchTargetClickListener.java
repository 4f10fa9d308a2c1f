/*
 * Starts a snatch against one target, and does nothing while GameDataLoader.currentBattle is null.
 * When stat type 45 of the current battle is under 5, it opens the energy popup and toasts the
 * not-enough-energy text with the number 5. Otherwise it disables the tapped cell and sends the
 * snatch command with the target's player id and the panel's battleType.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.service.CommandHandler;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;
import ralronia.model.PlayerSummary;

final class SnatchTargetClickListener implements View.OnClickListener {
    final SnatchPanel panel;
    final PlayerSummary target;

    SnatchTargetClickListener(SnatchPanel panel, PlayerSummary target) {
        this.panel = panel;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        if (GameDataLoader.currentBattle != null) {
            if (GameDataLoader.currentBattle.statByType((byte) 45) < 5) {
                GameView.showPopupAt(LackDialog.TYPE_ENERGY, 5, 0);
                GameView.showToast(
                        TextTable.formatTextWithArg(R.string.TEXT_SNATCH_NOT_ENOUGH_ENERGY,
                                GameUtils.pinkText(String.valueOf(5))));
            } else {
                // Disabling the cell stops repeat taps from sending the command again until
                // buildTargetList replaces it.
                view.setEnabled(false);
                CommandHandler.sendSnatch(this.target.playerId, this.panel.battleType);
            }
        }
    }
}
