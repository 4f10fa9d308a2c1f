/*
 * Confirms a feeding upgrade. It walks the candidate list and checks only entries that are
 * non-null and that the panel reports as selected. The first one that fails a check shows a tip
 * and aborts the whole confirm. If all pass, the panel's selected id set, not this list, goes to
 * upgradeHeroes.
 */
package view;

import android.view.View;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameView;
import ralronia.guide.HeroSettings;

final class FoodConfirmClickListener implements View.OnClickListener {
    final HeroUpgradeView panel;
    final ArrayList selectedList;
    final BattleUnit target;

    FoodConfirmClickListener(HeroUpgradeView aHeroUpgradeView, ArrayList aFoodList, BattleUnit aBattleUnit) {
        panel = aHeroUpgradeView;
        selectedList = aFoodList;
        target = aBattleUnit;
    }

    @Override
    public final void onClick(View clickedView) {
        GameView.playScaleAnimation(clickedView, 1.1f);
        for (int foodIndex = 0; foodIndex < selectedList.size(); foodIndex++) {
            BattleUnit foodHero = (BattleUnit) selectedList.get(foodIndex);
            // Unselected or null entries are skipped entirely, so the list may hold more heroes
            // than the selection.
            if (foodHero != null && panel.isSelected(foodHero.heroId)) {
                // A food hero graded above the target may be important
                if (foodHero.weaponType > this.target.weaponType && foodHero.cityId != 999) {
                    GameView.showText(R.string.TIPS_HERO_MAYBE_IMPORTANT2);
                    return;
                }
                if (foodHero.isInventoryFull()) {
                    GameView.showText(R.string.TIPS_EAT_HAS_GEM);
                    return;
                }
                if (HeroSettings.isEnabled(foodHero.heroId)) {
                    GameView.showText(R.string.TIPS_EAT_LOCKED);
                    return;
                }
            }
        }
        // Reached only when no selected entry tripped a check.
        panel.upgradeHeroes(target, panel.selectedHeroIds);
    }
}
