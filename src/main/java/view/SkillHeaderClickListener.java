/*
 * Handles a tap on the current battle unit's header row in the skill list: it plays a 1.1 scale
 * animation on the row, makes that unit the selected hero with slot 0 chosen, highlights the row
 * within listLayout, then rebuilds the skill slots for that unit.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class SkillHeaderClickListener implements View.OnClickListener
{
    final SkillLearnView skillView;
    final LinearLayout listLayout;
    
    SkillHeaderClickListener(final SkillLearnView skillView, final LinearLayout listLayout) {
        this.skillView = skillView;
        this.listLayout = listLayout;
    }
    
    @Override
    public final void onClick(final View view) {
        GameView.playScaleAnimation(view, 1.1f);
        this.skillView.selectedHero = GameDataLoader.currentBattle;
        this.skillView.selectedIndex9 = 0;
        SkillLearnView.highlightSelected(this.listLayout, view);
        this.skillView.buildSkillSlots(GameDataLoader.currentBattle);
    }
}
