/*
 * Handles a tap on one recharge card by index. Nothing happens without a current battle. The
 * month-card entry shows a notice when hasFlagLevel(-1) is true, and server port "0" opens
 * ChargeDebugDialog. Otherwise the amount and its formatAmountLabel caption are stored in
 * GameDataLoader, and unless enableLog is false, a pay URL is built and queued through
 * GameView.queueMessage.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameConstants;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class RechargeItemClickListener implements View.OnClickListener {
	final RechargePanel panel;
	final int index;

	RechargeItemClickListener(RechargePanel panel, int index) {
		this.panel = panel;
		this.index = index;
	}

	@Override
	public final void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1f);
		if(GameDataLoader.currentBattle == null) {
			return;
		}
		if((RechargePanel.amounts[index] < 0) && (GameDataLoader.currentBattle.hasFlagLevel(-1))) {
			GameView.showText(R.string.DUMP_MONTH_CARD);
			return;
		}
		if("0".equals(GameConstants.serverPort)) {
			GameView.showInfoDialog(new ChargeDebugDialog(this, GameView.appContext,
					TextTable.getText(R.string.TIPS_CHARGE_DEBUG)));
			return;
		}

		GameDataLoader.rewardAmount = RechargePanel.amounts[index];
		GameDataLoader.priceText = RechargePanel.formatAmountLabel(GameDataLoader.rewardAmount);
		if(!GameConstants.enableLog) {
			GameView.showText(R.string.PAY_NOT_OPEN);
			return;
		}
		String url = GameDataLoader.buildPayUrl("", 0, GameDataLoader.rewardAmount);
		GameView.queueMessage(url);
	}
}
