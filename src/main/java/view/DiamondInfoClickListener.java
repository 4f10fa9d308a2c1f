/*
 * Shows a diamond help dialog: a vertical layout split 20/80 between a centred coloured heading
 * and a body made of four description strings.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import libs.duoku.R;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class DiamondInfoClickListener
implements View.OnClickListener {
    final GemBoardView boardView;

    DiamondInfoClickListener(GemBoardView gameBoardView) {
        this.boardView = gameBoardView;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        LinearLayout linearLayout = new LinearLayout(GameView.appContext);
        linearLayout.setOrientation(1);
        LinearLayout linearLayout2 = new LinearLayout(GameView.appContext);
        // Zero height with weights 20 and 80 divides the dialog between the heading area and the
        // body.
        linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(-1, 0, 20.0F));
        linearLayout2.setGravity(17);
        String string = TextTable.getColoredText(R.string.TIPS_DIAMOND_DESC, 3993740);
        StyledTextView styledTextView = new StyledTextView(GameView.appContext, string, 30);
        linearLayout2.addView(styledTextView);
        // The four description texts are joined with <BR> so that each starts on its own line
        // within a single text view.
        String string2 = TextTable.getText(R.string.TIPS_DIAMOND_DESC1) + "<BR>" + TextTable.getText(R.string.TIPS_DIAMOND_DESC2)
                + "<BR>" + TextTable.getText(R.string.TIPS_DIAMOND_DESC3) + "<BR>"
                + TextTable.getText(R.string.TIPS_DIAMOND_DESC4);
        styledTextView = new StyledTextView(GameView.appContext, string2);
        linearLayout.addView(styledTextView, new LinearLayout.LayoutParams(-1, 0, 80.0F));
        GameView.showViewDialog(linearLayout);
    }
}
