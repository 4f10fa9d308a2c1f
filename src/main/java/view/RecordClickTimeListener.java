/*
 * Records the time of each click in GameView.lastActivityTime.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class RecordClickTimeListener implements View.OnClickListener {
    final HeroUpgradeView panel;

    RecordClickTimeListener(HeroUpgradeView aHeroUpgradeView) {
        panel = aHeroUpgradeView;
    }

    @Override
    public final void onClick(View clickedView) {
        // This uses wall-clock milliseconds, so the stamp moves if the device clock is changed.
        GameView.lastActivityTime = System.currentTimeMillis();
    }
}
