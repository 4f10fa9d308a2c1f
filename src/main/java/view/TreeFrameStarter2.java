/*
 * Same pre-draw starter as TreeFrameStarter, used for the trees rebuildScene adds during a round;
 * returning true lets each draw proceed.
 */
package view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

final class TreeFrameStarter2 implements ViewTreeObserver.OnPreDrawListener {
	
	final MoneyTreeView treeView;
    final AnimationDrawable drawable;
	
	TreeFrameStarter2(MoneyTreeView treeView, AnimationDrawable drawable) {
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
