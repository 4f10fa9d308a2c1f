/*
 * Shows the hire-hero help text as a hint from the card-reveal screen.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class HeroCardsHelpListener
	implements android.view.View.OnClickListener
{

	final HireHeroView hireView;

	HeroCardsHelpListener(HireHeroView parent)
	{
		hireView = parent;
	}

	@Override
	public final void onClick(View view)
	{
		int i = R.string.TEXT_HELP_HIRE_HERO;
		String s1 = TextTable.getText(i);
		// Square brackets in the stored text become angle brackets, so "[br/]" turns into "<br/>".
		String s = s1.replace("[", "<").replace("]", ">");
		GameView.showHint(s);
	}
}
