/*
 * Selects one skill grade slot. If hero.weaponType is below requiredGrade, it toasts the grade tip
 * with requiredGrade + 1 (3 for requiredGrade 2) but still goes on with the selection. It stops
 * the animation on every button in the shared list, restarts only the one at index, stores index
 * in owner.selectedIndex9 and redraws the skill detail.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class SkillGradeClickListener implements View.OnClickListener {
    final SkillLearnView owner;
    final BattleUnit hero;
    final int requiredGrade;
    final java.util.ArrayList buttons;
    final int index;

    SkillGradeClickListener(SkillLearnView owner, BattleUnit hero,
            int requiredGrade, java.util.ArrayList buttons, int index) {
        this.owner = owner;
        this.hero = hero;
        this.requiredGrade = requiredGrade;
        this.buttons = buttons;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        if (this.hero.weaponType < this.requiredGrade) {
            GameView.showToast(
                    TextTable.formatTextWithArg(R.string.TIPS_SKILL_GRADE_NOT_ENGOUGH,
                            "" + (this.requiredGrade + 1)));
        }

        for (int i = 0; i < this.buttons.size(); i++) {
            LayeredBackgroundLayout btn = (LayeredBackgroundLayout) this.buttons.get(i);
            // Null entries are skipped, so the list may hold gaps.
            if (btn != null) {
                btn.stopAnimation();
                if (i == this.index) {
                    btn.startAnimation();
                }
            }
        }

        // Cast to byte, so index must stay within -128..127 to be stored as is.
        this.owner.selectedIndex9 = (byte) this.index;
        this.owner.showSkillDetail(this.hero);
    }
}
