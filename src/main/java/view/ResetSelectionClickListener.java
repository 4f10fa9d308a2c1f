/*
 * Resets the selected hero to GameDataLoader.currentBattle. It highlights the tapped view in the
 * strip, clears the food selection and refreshes the hero info.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class ResetSelectionClickListener implements View.OnClickListener {
    final HeroUpgradeView panel;
    final LinearLayout layout;

    ResetSelectionClickListener(HeroUpgradeView aHeroUpgradeView, LinearLayout heroStrip) {
        panel = aHeroUpgradeView;
        layout = heroStrip;
    }

    @Override
    public final void onClick(View clickedView) {
        GameView.playScaleAnimation(clickedView, 1.1f);
        panel.selectedHero = GameDataLoader.currentBattle;
        HeroUpgradeView.highlightSelected(layout, clickedView);
        panel.selectedHeroIds.clear();
        // Runs after the selection and id set are updated, so anything it reads from them is
        // already current.
        panel.refreshHeroInfo();
    }
}
