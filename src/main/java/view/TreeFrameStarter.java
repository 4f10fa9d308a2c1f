/*
 * Starts a backdrop tree's frame animation on each pre-draw pass of its view; returning true lets
 * the draw proceed, and the listener is never removed.
 */
package view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

final class TreeFrameStarter implements ViewTreeObserver.OnPreDrawListener {
	
	final MoneyTreeView treeView;
    final AnimationDrawable drawable;
	
	TreeFrameStarter(MoneyTreeView treeView, AnimationDrawable drawable) {
		super();
		this.treeView = treeView;
		this.drawable = drawable;
	}

    @Override
    public final boolean onPreDraw() {
        drawable.start();
        return true;
    }
	
}
