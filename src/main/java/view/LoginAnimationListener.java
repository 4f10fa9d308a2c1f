/*
 * Starts the tip animation that LoginPanel attaches when the server port is not "0", calling
 * start() from the animated image's pre-draw callback.
 */
package view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

final class LoginAnimationListener
    implements ViewTreeObserver.OnPreDrawListener
{

     LoginAnimationListener(LoginPanel loginPanel, AnimationDrawable animationdrawable)
    {
        host = loginPanel;
        animation = animationdrawable;
    }

    public final boolean onPreDraw()
    {
        animation.start();
        // True keeps the draw pass going.
        return true;
    }

    final AnimationDrawable animation;
    final LoginPanel host;
}
