/*
 * Confirms the picks made on the card-reveal screen and sends the chosen hero ids to the server,
 * or shows a charge tip when the player is short.
 */
package view;

import android.view.View;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;

final class HireConfirmListener
	implements android.view.View.OnClickListener
{

	final HireHeroView hireView;

	HireConfirmListener(HireHeroView parent)
	{
		hireView = parent;
	}

	@Override
	public final void onClick(View view)
	{
		GameView.lastActivityTime = System.currentTimeMillis();
		SoundManager.playEffect(4, 0);
		if(GameDataLoader.currentBattle != null)
		{
			// Only a two-hero pick is gated: stat 15 must be at least 188, so a value of 187 opens
			// the charge tip and sends nothing.
			if(hireView.firstHero != null && hireView.secondHero != null && GameDataLoader.currentBattle.statByType((byte)15) < 188)
			{
				GameView.showViewDialog(new ChargeTipDialog(GameView.appContext, hireView.type));
			} else
			{
				GameView.showLoadingView(hireView.self(), GameView.appContext);
				// An unpicked slot is sent as -1, and both picks are cleared after queueing so the
				// next build of the card screen starts with none.
				GameView.queueMessage(GameDataLoader.buildTripleQuery(GameDataLoader.playerId, hireView.firstHero != null ? hireView.firstHero.id : -1, hireView.secondHero != null ? hireView.secondHero.id : -1));
				hireView.firstHero = null;
				hireView.secondHero = null;
			}
		}
	}
}
