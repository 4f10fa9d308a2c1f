package ralronia.guide;

import android.view.View;

import libs.duoku.R;

import view.UpdateView;

/**
 * On click, plays a 1.1 scale animation, stamps lastActivityTime and disables the button so it
 * takes no further clicks until re-enabled. It also resets gameState to 0, sets the owner's
 * pendingResult and clears UpdateView.resourcesReady. toString gives the localized retry label.
 */
final class RetryAltClickListener implements View.OnClickListener
{
	//------------------------------------------------------------------------------
	final GameView owner;
	
	//------------------------------------------------------------------------------
	RetryAltClickListener(GameView iOwner)
	{
		owner = iOwner;
	}
	
	//------------------------------------------------------------------------------
	@Override
	public final void onClick(View iView)
	{
		GameView.playScaleAnimation(iView, 1.1f);
		GameView.lastActivityTime = System.currentTimeMillis();
		iView.setEnabled(false);
		GameView.gameState = 0;
		// The value 5 is the only difference from RetryClickListener, which sets 4.
		owner.pendingResult = 5;
		UpdateView.resourcesReady = false;
	}

	//------------------------------------------------------------------------------
	@Override
	public final String toString()
	{
		return TextTable.getText(R.string.TEXT_UPDATE_RES_RETRY);
	}
}
