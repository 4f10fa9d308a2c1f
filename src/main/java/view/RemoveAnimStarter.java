/*
 * Pre-draw listener that starts a cell's removal frame animation when the view tree is about to
 * draw. Returning true lets the draw go ahead.
 */
package view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

final class RemoveAnimStarter implements ViewTreeObserver.OnPreDrawListener {
    final CellClickListener owner;
    final AnimationDrawable drawable;

    RemoveAnimStarter(CellClickListener c, AnimationDrawable ad) {
        this.owner = c;
        this.drawable = ad;
    }

    @Override
    public final boolean onPreDraw() {
        this.drawable.start();
        return true;
    }
}
