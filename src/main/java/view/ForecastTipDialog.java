/*
 * Shows a forecast result message and closes on any click, recording the click time; it keeps a
 * reference to the listener that opened it.
 */
package view;

import android.content.Context;
import android.view.View;

import ralronia.guide.GameView;

final class ForecastTipDialog extends GemDialog{
	final ForecastClickListener owner;
	
	ForecastTipDialog(ForecastClickListener host,Context context,String message){
		super(context,message);
		owner = host;
	}
	
	@Override
	public final void onClick(View view) {
		GameView.lastActivityTime = System.currentTimeMillis();
		close();
	}
}
