/*
 * Makes the selected item the one in use when its button is clicked. It runs alter command 106
 * with the battle's hero id and the selection's id, adds the command to the backlog and sends log
 * report 9. On a nonzero result it rebuilds the panel and shows a notice.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameCommand;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class MatrixPositionClickListener implements View.OnClickListener {

    final MatrixPanel panel;

    MatrixPositionClickListener(MatrixPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        GameView.playScaleAnimation(v, 1.1F);
        if (GameDataLoader.currentBattle != null && this.panel.selectedHero3 != null) {
            GameCommand cmd = GameCommand.createAlter((byte) 106, (short) 1,
                    GameDataLoader.currentBattle.heroId, this.panel.selectedHero3.id);
            byte result = cmd.execute();
            GameCommand.backlog.addElement(cmd);
            GameDataLoader.sendLogReport(false, (byte) 9);
            // A zero result leaves the panel unchanged and shows no notice.
            if (result != 0) {
                this.panel.rebuildDetailPanel();
                this.panel.rebuildHeroList();
                GameView.showText(R.string.TEXT_MATRIX_CHANGE_BATTLE_POS);
            }
        }
    }
}
