/*
 * Shows an info dialog for the second skill of the Skill array handed in at construction, after
 * playing the click scale animation.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;
import ralronia.guide.Skill;

final class SecondSlotTipClickListener implements View.OnClickListener {
    final HeroUpgradeView panel;
    final Skill[] items;

    SecondSlotTipClickListener(HeroUpgradeView heroUpgradeView, Skill[] foods) {
        panel = heroUpgradeView;
        items = foods;
    }

    @Override
    public final void onClick(View clickedView) {
        GameView.playScaleAnimation(clickedView, 1.1f);
        // The array must hold at least two elements, or the click throws
        // ArrayIndexOutOfBoundsException.
        GameView.showViewDialog(HeroUpgradeView.buildSkillInfo(items[1]));
    }
}
