/*
 * Help button handler: shows the monster-battle help text as a hint, first turning square brackets
 * into angle brackets so the stored text can carry tags.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class HelpClickListener3
		implements View.OnClickListener {
	final MonsterBattlePanel panel;

	HelpClickListener3(MonsterBattlePanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1F);
		String text = TextTable.getText(R.string.TEXT_HELP_MONSTER_BATTLE);
		text = text.replace("[", "<");
		text = text.replace("]", ">");
		GameView.showHint(text);
	}
}
