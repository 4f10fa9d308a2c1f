/*
 * Starts the banner's frame animation from a pre-draw callback, once the icon is about to draw;
 * returning true lets each draw pass go ahead.
 */
package view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

final class BroadcastAnimStarter implements ViewTreeObserver.OnPreDrawListener
{
    
    final BroadcastBanner banner;
    
    final AnimationDrawable drawable;
    
    BroadcastAnimStarter(final BroadcastBanner banner, final AnimationDrawable drawable) {
        this.banner = banner;
        this.drawable = drawable;
    }
    
    @Override
    public final boolean onPreDraw() {
        this.drawable.start();
        return true;
    }
}
