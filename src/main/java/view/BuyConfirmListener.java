/*
 * Checks a buy quantity typed into the buy dialog. It tests the quantity against a holding limit
 * read from table 14 for the VIP level and against the balance in stat type 17. If both pass, it
 * queues a buy command on GameCommand.backlog, sends a log report and closes the dialog. A failed
 * check shows a dialog or popup and leaves the dialog open.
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
 * 买入确认监听器
 * 
 */
final class BuyConfirmListener implements View.OnClickListener {
	final StockPanel panel;
	final ScaledEditText input;

	BuyConfirmListener(StockPanel parent,ScaledEditText editText) {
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
		// If the text falls back to the default 0, the amount>0 test below ignores it silently;
		// the dialog's input filter already limits entry to at most four digits.
		int amount = GameUtils.parseIntDefault(text, 0);
		if(amount>0){
			// The limit applies to the value held after the purchase. With 5 shares held, buying 3
			// more at price 1000 gives (5+3)*1000 = 8000, which is rejected if the limit is 5000.
			int limit = GameDataCache.getTableValue(14,GameDataLoader.currentBattle.vipLevel);
			//限额
			if((GameDataCache.currentIntPair.first + amount)*GameDataCache.currentIdListGroup.extraId > limit){
				//弹出提示信息
				GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext,
						TextTable.formatTextWithTwoArgs(R.string.TIPS_REACH_MAX_STOCK_EXCHAGE,
							"VIP"+(int)GameDataLoader.currentBattle.vipLevel,
							String.valueOf(limit)),
							panel.type));
			}else{
				int totalCost = GameDataCache.currentIdListGroup.extraId*amount;
				//余额是否够
				if(GameDataLoader.currentBattle.statByType(
						(byte) 17) < totalCost){
					GameView.showPopupAt(LackDialog.TYPE_BIND_COIN, totalCost, panel.type);
				}else{
					// Clearing infoShown makes the next refreshStockInfo reload stock data instead
					// of drawing the cached values.
					panel.infoShown = false;
					//记录请求      // 0 为买，amount 购买股数
					GameCommand command = GameCommand.createStock((byte)0, 
							(byte)GameDataCache.currentIdListGroup.groupId, GameDataLoader.currentBattle.heroId, amount);
					GameCommand.backlog.addElement(command);
					
					GameDataLoader.sendLogReport(false, (byte)14);
					//关闭界面
					panel.removeView(panel.buyPanel);	
				}
			}
		}
	}
}
