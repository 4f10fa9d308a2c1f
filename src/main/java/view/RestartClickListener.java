/*
 * Handles the continue button on the result screen: clears the shown base reward, resets the
 * multiplier to 1 and rebuilds the start panel, which replaces every result view.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class RestartClickListener implements View.OnClickListener {
	
	final MoneyTreeView treeView;
	
	RestartClickListener(MoneyTreeView treeView) {
		super();
		this.treeView = treeView;
	}

    @Override
    public final void onClick(View v) {
        GameView.playScaleAnimation(v, 1.10f);
        this.treeView.baseReward = 0;
        this.treeView.multiplier = 1;
        this.treeView.showStartPanel();
    }
    
}
