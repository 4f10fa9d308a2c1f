/*
 * Closes the hire page from the card-reveal screen: marks user activity, plays sound effect 4,
 * flushes HeroSlotLayout's pending message, then switches away from the owning HireHeroView.
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameView;
import ralronia.guide.SoundManager;

final class HeroCardsCloseListener
	implements android.view.View.OnClickListener
{

	final HireHeroView hireView;

	HeroCardsCloseListener(HireHeroView parent)
	{
		hireView = parent;
	}

	@Override
	public final void onClick(View view)
	{
		GameView.lastActivityTime = System.currentTimeMillis();
		SoundManager.playEffect(4, 0);
		HeroSlotLayout.flushPendingMessage();
		MainActivity.gameView.switchPage(hireView.self());
	}
}
