/*
 * Shows the boss-battle help: it animates the pressed button, then turns square brackets in the
 * help string into angle brackets before passing it to GameView.showHint.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class BossHelpListener implements View.OnClickListener {
	final BossBattleView owner;
	BossHelpListener(BossBattleView ca) {
		owner=ca;
	}
	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v,1.1F);
		String realContent=TextTable.getText(R.string.TEXT_HELP_BOSS_BATTLE).replace("[","<");
		realContent=realContent.replace("]",">");
		GameView.showHint(realContent);
	}

}
