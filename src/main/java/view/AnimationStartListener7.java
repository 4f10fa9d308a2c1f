/*
 * Starts the given frame animation from a pre-draw callback, so it runs once the view is about to
 * draw; returning true lets that draw go ahead.
 */
package view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

final class AnimationStartListener7 implements ViewTreeObserver.OnPreDrawListener
{
    final SkillLearnView owner;
    final AnimationDrawable animation;
    
    AnimationStartListener7(final SkillLearnView owner, final AnimationDrawable animation) {
        this.owner = owner;
        this.animation = animation;
    }
    
    @Override
    public final boolean onPreDraw() {
        this.animation.start();
        return true;
    }
}
