/*
 * Starts the captured AnimationDrawable from the view tree's pre-draw callback and returns true so
 * the pending frame is still drawn. Nothing here unregisters it, so start() is called on every
 * pre-draw pass while it stays registered.
 */
package view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

// Starts the animation before the view is drawn.
final class PreDrawAnimationStarter2 implements ViewTreeObserver.OnPreDrawListener {
    final SkillLearnView owner;
    final AnimationDrawable drawable;

    PreDrawAnimationStarter2(SkillLearnView owner, AnimationDrawable drawable) {
        this.owner = owner;
        this.drawable = drawable;
    }

    @Override
    public final boolean onPreDraw() {
        drawable.start();
        return true;
    }
}
