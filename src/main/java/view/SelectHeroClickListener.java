/*
 * Makes the tapped hero the panel's selected hero and highlights its view within the strip. The
 * food-id selection is cleared and the hero info refreshed, the same steps LazyItemClickListener
 * uses for lazily added items.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameView;

final class SelectHeroClickListener implements View.OnClickListener {
    final HeroUpgradeView panel;
    final BattleUnit hero;
    final LinearLayout layout;

    SelectHeroClickListener(HeroUpgradeView parentPanel, BattleUnit units, LinearLayout heroStrip) {
        panel = parentPanel;
        hero = units;
        layout = heroStrip;
    }

    @Override
    public final void onClick(View clickedView) {
        GameView.playScaleAnimation(clickedView, 1.1f);
        panel.selectedHero = hero;
        HeroUpgradeView.highlightSelected(layout, clickedView);
        // Cleared before refreshHeroInfo, so foods picked for a previously selected hero do not
        // survive the switch.
        panel.selectedHeroIds.clear();
        panel.refreshHeroInfo();
    }
}
