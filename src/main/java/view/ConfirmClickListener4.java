/*
 * Confirm button of the learn overlay. It plays sound effect 8 and learns owner.previewLevel for
 * the hero, passing true as the last argument. On success it removes the overlay and refreshes the
 * skill detail; on failure the overlay stays open and any error text is toasted.
 */
package view;

import android.view.View;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;

final class ConfirmClickListener4 implements View.OnClickListener {
    final SkillLearnView owner;
    final BattleUnit hero;

    ConfirmClickListener4(SkillLearnView owner, BattleUnit hero) {
        this.owner = owner;
        this.hero = hero;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        SoundManager.playEffect(8, 0);
        StringBuffer errorBuf = new StringBuffer();
        int result = owner.learnSkill(this.hero, owner.previewLevel, errorBuf, true);
        if (result < 0) {
            if (errorBuf.length() > 0) {
                GameView.showToast(errorBuf.toString());
            }
        } else {
            owner.removeView(owner.overlayLayout);
            // The field is nulled right after removal so it only ever points at an overlay that is
            // attached.
            owner.overlayLayout = null;
            owner.showSkillDetail(this.hero);
        }
    }
}
