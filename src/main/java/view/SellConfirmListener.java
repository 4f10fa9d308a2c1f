/*
 * Checks a sell quantity typed into the sell dialog against the shares held, then queues a sell
 * command on GameCommand.backlog, sends a log report and closes the dialog. Unlike the buy path,
 * there is no limit or balance check; trying to sell more than is held only shows a toast.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameCommand;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;

/**
 * 卖出确认监听器
 * 
 */
final class SellConfirmListener implements View.OnClickListener {
	final StockPanel panel;
	final ScaledEditText input;

	SellConfirmListener(StockPanel parent,ScaledEditText editText) {
		panel = parent;
		input = editText;
	}

	/**
	 * 按钮响应函数,点击按钮后执行
	 */
	@Override
	public final void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1f);
		SoundManager.playEffect(8, 0);
		//检查输入框输入内容
		if(GameDataLoader.currentBattle == null ||
				GameDataCache.currentIdListGroup == null ||
				GameDataCache.currentIntPair == null ||
				input.getText() == null){
			return;
		}
		String text = input.getText().toString();
		int amount = GameUtils.parseIntDefault(text, 0);
		if(amount>0){
			// Selling every held share is allowed. With 20 held, 20 passes, while 21 shows the
			// toast naming the held count and the stock.
			if(amount > GameDataCache.currentIntPair.first){
				GameView.showToast(TextTable.formatTextWithTwoArgs(R.string.TIPS_STOCK_SELL,
						GameUtils.highlightText(String.valueOf(GameDataCache.currentIntPair.first)),
						StockPanel.getStockTag(GameDataCache.currentIdListGroup.groupId)));
			}else{
				// Clearing infoShown makes the next refresh fetch fresh holdings instead of
				// drawing cached ones.
				panel.infoShown = false;
				//记录请求
				GameCommand command = GameCommand.createStock((byte)1, 
						(byte)GameDataCache.currentIdListGroup.groupId, 
						GameDataLoader.currentBattle.heroId, amount);
				GameCommand.backlog.addElement(command);
				
				GameDataLoader.sendLogReport(false, (byte)14);
				//关闭界面
				panel.removeView(panel.sellPanel);	
			}
			
		}
		
	}
}
