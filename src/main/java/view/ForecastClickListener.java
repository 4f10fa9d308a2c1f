/*
 * Handles the forecast button. When stat type 15 is at least 10 and stock data is loaded, it sends
 * the forecast command and calls setAttr on stat 15 with -10. It then shows a dialog saying
 * whether the stock goes up or down and rebuilds the forecast page. Otherwise it shows a shortage
 * popup.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.service.CommandHandler;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;

/**
 * 预测按钮按下监听器
 * 
 */
final class ForecastClickListener implements View.OnClickListener {
	final StockPanel panel;

	ForecastClickListener(StockPanel host){
		panel = host;
	}

	/**
	 * 按钮响应函数,点击按钮后执行
	 */
	@Override
	public final void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1f);
		SoundManager.playEffect(8, 0);
		if(GameDataLoader.currentBattle == null){
			return;
		}
		if(GameDataLoader.currentBattle.statByType((byte)15) >= 10){
			if (GameDataCache.currentIdListGroup == null) {
				//股票信息获取失败
				GameView.showText(R.string.TAG_STOCK_NO_READY);
				return;
			}
			//发送请求
			CommandHandler.sendCommand(TextTable
						.getText(R.string.CMD_STOCK_FORECAST));
			//一次性扣减
			GameDataLoader.currentBattle.setAttr(
					(byte) 15, -10);
			//弹出一次确认弹窗
			String message = TextTable.getText(GameDataCache.currentIdListGroup.sortOrder > GameDataCache.currentIdListGroup.extraId? 
					R.string.TAG_STOCK_UP : R.string.TAG_STOCK_DWON);
			// The up text is chosen when sortOrder exceeds extraId and the down text otherwise, so
			// equal values read as down.
			GameView.showInfoDialog(new ForecastTipDialog(this,
					GameView.appContext,message));
			
			// Rebuilding refreshes the tip line shown under the forecast button.
			panel.buildForecastPanel();
		}else{
			//弹出提示
			GameView.showPopupAt(LackDialog.TYPE_COIN, 10, 20006);
		}
	}
}
