/*
 * Starts the frame animation it was built with from a view tree pre-draw callback, so the
 * animation begins when its view is about to be drawn.
 */
package view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

final class AnimationStartListener4
    implements ViewTreeObserver.OnPreDrawListener
{
     AnimationStartListener4(LoginRewardPanel rewardPanel, AnimationDrawable animationdrawable)
    {
        panel = rewardPanel;
        animation = animationdrawable;
    }

    public final boolean onPreDraw()
    {
        animation.start();
        // Returning true lets the pending draw pass go ahead.
        return true;
    }

    final AnimationDrawable animation;
    final LoginRewardPanel panel;
}
