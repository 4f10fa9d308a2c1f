/*
 * Handles a tap on the card bag. It checks that the hire event is still running, that there is
 * room for one more hero and that the player can pay, then shows a loading view and queues the
 * hire request.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class HireHeroActionListener
	implements android.view.View.OnClickListener
{

	final HireHeroView hireView;

	HireHeroActionListener(HireHeroView parent)
	{
		hireView = parent;
	}

	@Override
	public final void onClick(View view)
	{
		GameView.lastActivityTime = System.currentTimeMillis();

		if(GameDataLoader.currentBattle != null)
		{
			// Server time must lie within lastTick..elapsedTime; outside that window the event
			// counts as expired.
			if(GameUtils.getServerTime() > GameDataLoader.elapsedTime || GameUtils.getServerTime() < GameDataLoader.lastTick)
			{
				GameView.showText(R.string.TIPS_HIRE_HERO_EXPIRE);
				return;
			}

			// The new hero must fit under the level's cap from table 5: with a cap of 20 and 20
			// cards held, 21 > 20 blocks the hire.
			if(1 + GameDataLoader.currentBattle.cardMap.size() > GameDataCache.getTableValue(5, GameDataLoader.currentBattle.level))
			{
				int i = R.string.TIPS_HERO_REACH_MAX_COUNT;
				String s2 = TextTable.formatTextWithArg(i, String.valueOf(GameDataCache.getTableValue(5, GameDataLoader.currentBattle.level)));
				GameView.showViewDialog(new ChargeTipDialog(GameView.appContext, s2, hireView.type));
				return;
			}

			boolean isFree = HireHeroView.isFreeHireAvailable();
			if(!isFree)
			{
				if(GameDataLoader.currentBattle.statByType((byte)15) < 388)
				{
					GameView.showViewDialog(new ChargeTipDialog(GameView.appContext, hireView.type));
					return;
				}
				// The 388 cost, the same figure getHirePriceText shows, is applied to stat 15
				// before the request is queued; a free hire skips both the check and the charge.
				GameDataLoader.currentBattle.setAttr((byte)15, -388);
			}
			GameView.showLoadingView(hireView.self(), GameView.appContext);
			GameView.queueMessage(GameDataLoader.buildOpUrl(GameDataLoader.playerId, 0, isFree));
		}
	}
}
