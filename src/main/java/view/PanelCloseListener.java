/*
 * Close button of the learn overlay: it plays sound effect 8, detaches owner.overlayLayout and
 * clears the field without learning anything.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;
import ralronia.guide.SoundManager;

final class PanelCloseListener implements View.OnClickListener {
    final SkillLearnView owner;

    PanelCloseListener(SkillLearnView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        SoundManager.playEffect(8, 0);
        owner.removeView(owner.overlayLayout);
        owner.overlayLayout = null;
    }
}
