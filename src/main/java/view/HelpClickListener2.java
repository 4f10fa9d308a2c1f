/*
 * Handles a tap on the mine screen's help button: scales the tapped view, then shows the mine help
 * text with square brackets turned into angle brackets.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class HelpClickListener2 implements View.OnClickListener{
	final MineView mineView;
	HelpClickListener2(MineView mineView) {
        this.mineView = mineView;
    }

    

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1f);
		GameView.showHint(TextTable
                .getText(R.string.TEXT_HELP_MINE).replace("[", "<")
                .replace("]", ">"));
        
	}
    
}
