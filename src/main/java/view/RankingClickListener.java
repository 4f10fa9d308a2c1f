/*
 * Handles the ranking board button on the start panel: after the scale animation it posts message
 * 20072 to GameView.uiHandler, with GameDataLoader.indexOfStatusCode(-2) as arg1 and 0 as arg2.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class RankingClickListener implements View.OnClickListener {
	
	final MoneyTreeView treeView;
	
	RankingClickListener(MoneyTreeView treeView) {
		super();
		this.treeView = treeView;
	}

    @Override
    public final void onClick(View v) {
        GameView.playScaleAnimation(v, 1.10f);

        /* 获取当前排行 */
        Message msg = GameView.uiHandler.obtainMessage(20072, 
        		GameDataLoader.indexOfStatusCode(-2), 0); 
        GameView.uiHandler.sendMessage(msg);
    }
    
}
