/*
 * Toggles one hero card in or out of the panel's food selection.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameView;
import ralronia.guide.HeroSettings;

final class ToggleSelectionClickListener implements View.OnClickListener {
    final HeroUpgradeView.HeroCardView holder;
    final HeroUpgradeView panel;

    ToggleSelectionClickListener(HeroUpgradeView.HeroCardView aHeroCardView, HeroUpgradeView aHeroUpgradeView) {
        holder = aHeroCardView;
        panel = aHeroUpgradeView;
    }

    /**
     * Clicks on a card with no hero or no owner only animate. A full inventory or a
     * HeroSettings.isEnabled hero shows a tip and leaves the selection unchanged.
     * FoodConfirmClickListener applies the same two checks again at confirm time.
     */
    @Override
    public final void onClick(View clickedView) {
        GameView.playScaleAnimation(clickedView, 1.1f);
        if (holder.hero != null && holder.owner != null) {
            if (holder.hero.isInventoryFull()) {
                GameView.showText(R.string.TIPS_EAT_HAS_GEM);
            } else if (HeroSettings.isEnabled(holder.hero.heroId)) {
                GameView.showText(R.string.TIPS_EAT_LOCKED);
            } else {
                if (panel.isSelected(holder.hero.heroId)) {
                    panel.deselectHero(holder.hero.heroId);
                } else {
                    panel.selectHero(holder.hero.heroId);
                }
                // All children are removed before buildContent, so the rebuilt card does not stack
                // on its old views.
                holder.removeAllViews();
                holder.buildContent();
                // expContainer is read after the rebuild, so the check sees whatever value
                // buildContent left.
                if (holder.expContainer != null) {
                    panel.showExpProgress(holder.owner, holder.expContainer);
                }
            }
        }
    }
}
