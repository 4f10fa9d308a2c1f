/*
 * Shows the challenge help text as a hint after a scale animation. Square brackets in the stored
 * text are turned into angle brackets, so the text can carry markup tags.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class HelpClickListener implements View.OnClickListener {
    final ChallengeView challengeView;

    HelpClickListener(ChallengeView view) {
        challengeView = view;
    }

    @Override
    public final void onClick(View v) {
        GameView.playScaleAnimation(v, 1.1F);
        String desc = TextTable.getText(R.string.TEXT_HELP_CHALLENGE)
                .replace("[", "<")
                .replace("]", ">");
        GameView.showHint(desc);
    }
}
