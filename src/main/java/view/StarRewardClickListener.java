/*
 * Claims a map's star reward. If too few stars were earned, it shows a toast naming the required
 * count and returns. Otherwise it queues and reports a type-4 achieve command for the current map.
 * It then increments the map's local bonusBits, writes the result into status slots 15 and 16, and
 * refreshes the present view.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameCommand;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class StarRewardClickListener implements View.OnClickListener {
    final MapView panel;
    final int currentStars;
    final int requiredStars;

    StarRewardClickListener(MapView panel, int currentStars, int requiredStars) {
        this.panel = panel;
        this.currentStars = currentStars;
        this.requiredStars = requiredStars;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        // Both star counts were fixed when the listener was built and are not re-read on click.
        if (this.currentStars < this.requiredStars) {
            GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MAP_REWARD_STAR2, String.valueOf(this.requiredStars)));
            return;
        }
        // The command is queued and reported with type 13 but not executed. The local state is
        // updated by hand below.
        GameCommand command = GameCommand.createAchieve((byte) 4, (short) this.panel.currentMap.id, GameDataLoader.currentBattle.heroId);
        GameCommand.backlog.addElement(command);
        GameDataLoader.sendLogReport(false, (byte) 13);
        // After the increment, status 15 gets bits 2 and 3 and status 16 gets bits 0 and 1. For
        // example, bonusBits 5 (binary 101) gives 1 and 1.
        this.panel.currentMap.bonusBits++;
        // the star count is stored as two 2-bit marks
        this.panel.currentMap.setStatus(15, (byte) (this.panel.currentMap.bonusBits >> 2 & 0x3));
        this.panel.currentMap.setStatus(16, (byte) (this.panel.currentMap.bonusBits & 0x3));
        this.panel.updatePresentView();
    }
}
