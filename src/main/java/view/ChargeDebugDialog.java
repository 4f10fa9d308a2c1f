/*
 * Opened by RechargeItemClickListener when the server port is "0"; a click closes it and sends
 * "cccharge " plus that card's amount as a chat message, e.g. "cccharge 30" for card 2.
 */
package view;

import android.content.Context;
import android.view.View;

import ralronia.service.CommandHandler;

final class ChargeDebugDialog extends GemDialog {
	final RechargeItemClickListener itemClickListener;

	ChargeDebugDialog(RechargeItemClickListener itemClickListener, Context ctx, String text) {
		super(ctx, text);
		this.itemClickListener = itemClickListener;
	}

	@Override
	public final void onClick(View view) {
		close();
		CommandHandler.sendChatMessage("cccharge " + RechargePanel.amounts[itemClickListener.index], (short) 113);
	}
}
