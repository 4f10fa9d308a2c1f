/*
 * Starts an AnimationDrawable from a ViewTreeObserver pre-draw callback, calling start() on every
 * pre-draw pass for as long as the listener stays registered.
 */
package view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

/**
 * 动画启动监听器 - 在 OnPreDraw 时启动动画
 */
final class AnimationStartListener6 implements ViewTreeObserver.OnPreDrawListener {
    final HeroSlotLayout panel;
    final AnimationDrawable animation;

    AnimationStartListener6(HeroSlotLayout slot, AnimationDrawable anim) {
        this.panel = slot;
        this.animation = anim;
    }

    @Override
    public final boolean onPreDraw() {
        animation.start();
        // Returning true lets the current draw pass go ahead.
        return true;
    }
}
