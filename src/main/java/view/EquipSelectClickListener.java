/*
 * Selects a hero row. It makes the hero owner.selectedHero, resets selectedIndex9 to 0, highlights
 * the tapped view within the captured layout, and rebuilds the skill slots for that hero.
 */
package view;

import android.view.View;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameView;

final class EquipSelectClickListener implements View.OnClickListener {
    final SkillLearnView owner;
    final BattleUnit hero;
    final android.widget.LinearLayout layout;

    EquipSelectClickListener(SkillLearnView owner, BattleUnit hero,
            android.widget.LinearLayout layout) {
        this.owner = owner;
        this.hero = hero;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        this.owner.selectedHero = this.hero;
        // Reset before the rebuild so a slot index chosen for the previous hero does not carry
        // over.
        this.owner.selectedIndex9 = 0;
        SkillLearnView.highlightSelected(this.layout, view);
        this.owner.buildSkillSlots(this.hero);
    }
}
