/*
 * Handles the popup's close button: after the scale animation it flushes pending page state,
 * unregisters the shake detector and sets it to null, then switches the game view's page using
 * treeView.self().
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameView;

final class CloseClickListener2 implements View.OnClickListener {
	
	final MoneyTreeView treeView;
	
	CloseClickListener2(MoneyTreeView treeView) {
		super();
		this.treeView = treeView;
	}

	@Override
    public final void onClick(View v) {
        GameView.playScaleAnimation(v, 1.10f);
        
        /* 当前页面状态重置 */
        HeroSlotLayout.flushPendingMessage();
        if (treeView.shaker != null) {
            treeView.shaker.unregister();
            treeView.shaker = null;
        }
        
        /* 还原 */
        MainActivity.gameView.switchPage(treeView.self());
	}
	
}
