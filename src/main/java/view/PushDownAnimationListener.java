/*
 * Finishes the gem-box use started by ItemUseClickListener once the push-down animation ends. It
 * resets the slot view's background to the weixiangqian drawable, then redraws the clicked unit's
 * portraits in skill mode, its gem slots and the gem list. The start and repeat callbacks do
 * nothing.
 */
package view;

import android.view.animation.Animation;

import libs.duoku.R;

final class PushDownAnimationListener implements Animation.AnimationListener {
    final ItemUseClickListener clickListener;
    final LayeredBackgroundLayout gemLayout;

    PushDownAnimationListener(ItemUseClickListener clickListener, LayeredBackgroundLayout gemLayout) {
        this.clickListener = clickListener;
        this.gemLayout = gemLayout;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.gemLayout.setBackgroundResource(R.drawable.weixiangqian);
        this.clickListener.panel.showHeroPortraits(this.clickListener.item, HeroSlotLayout.MODE_SKILL);
        this.clickListener.panel.showGemSlots(this.clickListener.item);
        this.clickListener.panel.refreshGemList();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
