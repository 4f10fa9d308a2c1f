/*
 * Handles the buy button: it clears infoShown and sets buyPending before calling refreshStockInfo,
 * so the panel reloads stock data and opens the buy dialog once it draws.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;
import ralronia.guide.SoundManager;

/**
 * 买入按钮监听器
 * 
 */
final class BuyClickListener implements View.OnClickListener {
	final StockPanel panel;

	BuyClickListener(StockPanel parent) {
		panel = parent;
	}

	/**
	 * 按钮响应函数,点击按钮后执行
	 */
	@Override
	public final void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1f);
		SoundManager.playEffect(8, 0);
		//显示输入框
		panel.infoShown = false;
		panel.buyPending = true;
		panel.refreshStockInfo();
	}
}
