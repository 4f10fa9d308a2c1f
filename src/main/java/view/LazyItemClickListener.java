/*
 * Handles a tap on a hero item appended lazily by LazyLoadTouchListener. It selects that hero
 * through the listener's panel and strip, exactly as the eagerly built items do.
 */
package view;

import android.view.View;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameView;

final class LazyItemClickListener implements View.OnClickListener {
    final LazyLoadTouchListener outer;
    final BattleUnit hero;

    LazyItemClickListener(LazyLoadTouchListener touchSupport, BattleUnit clickedHero) {
        outer = touchSupport;
        hero = clickedHero;
    }

    @Override
    public final void onClick(View clickedView) {
        GameView.playScaleAnimation(clickedView, 1.1f);
        outer.panel.selectedHero = hero;
        // The highlight applies to the same strip the touch listener appends into.
        HeroUpgradeView.highlightSelected(outer.layout, clickedView);
        // The food selection is cleared so that ids chosen for the previous hero do not carry over
        // before the refresh.
        outer.panel.selectedHeroIds.clear();
        outer.panel.refreshHeroInfo();
    }
}
