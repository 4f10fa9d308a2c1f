/*
 * Row click handler for the heroes built in HeroGroupDialog's constructor. It animates the row,
 * stores the hero as the dialog's selection, highlights the row within the ally list and shows
 * that hero's groups.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameView;

final class HeroGroupClickListener implements View.OnClickListener
{
	final HeroGroupDialog owner;
	final BattleUnit hero;
	final LinearLayout layout;

	HeroGroupClickListener(HeroGroupDialog owner, BattleUnit member,
			LinearLayout layout)
	{
		this.owner = owner;
		this.hero = member;
		this.layout = layout;
	}
	
	@Override
	public final void onClick(View v)
	{
		GameView.playScaleAnimation(v, 1.1f);
		
		owner.selectedHero = hero;
		HeroGroupDialog.highlightSelected(this.layout, v);
		owner.showHeroGroups(this.hero);
	}
}
