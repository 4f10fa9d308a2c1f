/*
 * Closes the buy dialog when a click reaches its full-screen backdrop, first recording the click
 * time in GameView.lastActivityTime.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

/**
 * 买入界面关闭监听器
 * 
 */
final class BuyPanelCloseListener implements View.OnClickListener {
	final StockPanel panel;

	BuyPanelCloseListener(StockPanel parent) {
		panel = parent;
	}

	/**
	 * 按钮响应函数,点击按钮后执行
	 */
	@Override
	public final void onClick(View view) {
		GameView.lastActivityTime = System.currentTimeMillis();
		panel.removeView(panel.buyPanel);
	}
}
