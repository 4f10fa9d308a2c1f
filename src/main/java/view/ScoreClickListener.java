/*
 * Runs when any score element on the hire page is tapped: shows a loading view over the page and
 * queues the type-4 request built by GameDataLoader.buildTypeUrl.
 */
package view;

import android.view.View;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class ScoreClickListener
	implements android.view.View.OnClickListener
{

	final HireHeroView hireView;

	ScoreClickListener(HireHeroView parent)
	{
		hireView = parent;
	}

	@Override
	public final void onClick(View view)
	{
		GameView.showLoadingView(hireView.self(), GameView.appContext);
		GameView.queueMessage(GameDataLoader.buildTypeUrl(4));
	}
}
