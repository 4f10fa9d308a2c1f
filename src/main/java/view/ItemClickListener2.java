/*
 * Does the same as EquipSelectClickListener for the heroes ListTouchListener appends. It reaches
 * the owning SkillLearnView and the list layout through that touch listener.
 */
package view;

import android.view.View;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameView;

// Click listener for the hero items added when the list expands on first touch.
final class ItemClickListener2 implements View.OnClickListener {
    final ListTouchListener touchListener;
    final BattleUnit hero;

    ItemClickListener2(ListTouchListener touchListener, BattleUnit hero) {
        this.touchListener = touchListener;
        this.hero = hero;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        touchListener.owner.selectedHero = hero;
        touchListener.owner.selectedIndex9 = 0;
        // The highlight uses the same layout the items were appended to, so it covers both the
        // first items and the appended ones.
        SkillLearnView.highlightSelected(touchListener.layout, view);
        touchListener.owner.buildSkillSlots(hero);
    }
}
