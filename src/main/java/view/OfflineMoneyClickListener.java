/*
 * Claims the stored offline coin shown in the challenge reward panel; when bonusA is zero or less
 * it only shows the no-money text.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameCommand;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.model.ValueSpec;

final class OfflineMoneyClickListener implements View.OnClickListener {
    final ChallengeView challengeView;

    OfflineMoneyClickListener(ChallengeView view) {
        challengeView = view;
    }

    @Override
    public final void onClick(View v) {
        GameView.playScaleAnimation(v, 1.1F);
        if (GameDataLoader.bonusA <= 0) {
            GameView.showText(R.string.TEXT_NO_OFFLINE_MONEY3);
        } else {
            // Queues an achieve command of type 3 for the hero, sends a log report and adds a task
            // carrying the bonusA amount. Zeroing bonusA afterwards makes the redrawn panel show
            // the empty box and makes later taps show the no-money text.
            GameCommand cmd = GameCommand.createAchieve((byte) 3, (short) 0, GameDataLoader.currentBattle.heroId);
            GameCommand.backlog.addElement(cmd);
            GameDataLoader.sendLogReport(false, (byte) 13);
            GameDataLoader.addTask(new ValueSpec(GameDataLoader.bonusA, (byte) 4, null));
            GameDataLoader.bonusA = 0;
            challengeView.refreshRewardPanel();
        }
    }
}
