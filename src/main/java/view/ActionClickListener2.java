/*
 * Handles a tap on a learn button. It asks the owning SkillLearnView to learn the captured skill
 * for the captured hero. On failure it shows any error text as a toast; on success it disables the
 * button and redraws the hero's skill detail.
 */
package view;

import android.view.View;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameView;
import ralronia.guide.Skill;

// Learn-button click listener; captures hero/skill and the button itself
// (used to disable it on success).
final class ActionClickListener2 implements View.OnClickListener {
    final SkillLearnView owner;
    final BattleUnit hero;
    final Skill skill;
    final MyImageButton button;

    ActionClickListener2(SkillLearnView owner, BattleUnit hero, Skill skill,
            MyImageButton button) {
        this.owner = owner;
        this.hero = hero;
        this.skill = skill;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        StringBuffer errorBuf = new StringBuffer();
        // A negative result means failure; learnSkill may write a message into errorBuf, and if it
        // leaves the buffer empty the failure is silent.
        int result = owner.learnSkill(this.hero, this.skill, errorBuf, false);
        if (result < 0) {
            if (errorBuf.length() > 0) {
                GameView.showToast(errorBuf.toString());
            }
        } else {
            this.button.setEnabled(false);
            owner.showSkillDetail(this.hero);
            // scrollPos counts successful learns here: after 30 of them System.gc() runs and the
            // count restarts at 0.
            owner.scrollPos++;
            if (owner.scrollPos >= 30) {
                System.gc();
                owner.scrollPos = 0;
            }
        }
    }
}
