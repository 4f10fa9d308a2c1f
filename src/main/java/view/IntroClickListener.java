/*
 * Handles the help button on the start panel: plays the scale animation, then shows a hint built
 * from the introduce label, a BR tag and the money-tree tips text.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class IntroClickListener implements View.OnClickListener {
	
	final MoneyTreeView treeView;
	
	IntroClickListener(MoneyTreeView treeView) {
		super();
		this.treeView = treeView;
	}

    @Override
    public final void onClick(View v) {
        GameView.playScaleAnimation(v, 1.10f);
        GameView.showHint(TextTable.getText(R.string.TEXT_INTRODUCE) + ":<BR>"
                + TextTable.getText(R.string.TIPS_MONEY_TREE));
    }
    
}
