/*
 * Listener set on each falling bag animation in MoneyTreeView.rebuildScene; all three callbacks
 * are empty, so animation start, repeat and end change nothing.
 */
package view;

import android.view.animation.Animation;

final class FallAnimListener implements Animation.AnimationListener {
	
	final MoneyTreeView treeView;
	
	FallAnimListener(MoneyTreeView treeView) {
		super();
		this.treeView = treeView;
	}

    @Override
    public final void onAnimationEnd(Animation animation) {}

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationStart(Animation animation) {}
    
}
