/*
 * Shows the stock help text as a hint after a scale animation on the pressed button.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

/**
 * 帮助按钮监听器
 * 
 */
final class HelpClickListener4 implements View.OnClickListener {
	final StockPanel panel;

	/**
	 * 构造函数 
	 */
	HelpClickListener4(StockPanel hostPanel) {
		panel = hostPanel;
	}

	/**
	 * 按钮响应函数,点击按钮后执行
	 */
	@Override
	public final void onClick(View view) {
		// 按钮放大
		GameView.playScaleAnimation(view, 1.1f);
		// Square brackets in the text table entry become angle brackets, and doubled percent signs
		// collapse to one, before the text reaches showHint.
		GameView.showHint(TextTable.getText(R.string.TEXT_HELP_STOCK).
				replace("[", "<").replace("]", ">").replace("%%", "%"));
	}
}
