/*
 * Row click handler for heroes appended by HeroListTouchListener2. It reaches the dialog through
 * that listener, selects the hero, highlights its row and redraws that hero's groups.
 */
package view;

import android.view.View;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameView;

final class HeroClickListener3 implements View.OnClickListener
{
	final HeroListTouchListener2 owner;
	final BattleUnit hero;

	HeroClickListener3(HeroListTouchListener2 owner, BattleUnit member)
	{
		this.owner = owner;
		this.hero = member;
	}

	@Override
	public final void onClick(View v)
	{
		GameView.playScaleAnimation(v, 1.1f);
		owner.owner.selectedHero = hero;
		HeroGroupDialog.highlightSelected(owner.layout, v);
		owner.owner.showHeroGroups(hero);
	}
}
