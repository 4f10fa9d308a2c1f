/*
 * Claims the challenge gift from the reward panel. rewardThreshold holds the challenge count
 * captured when that panel was built.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameCommand;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class RewardClickListener implements View.OnClickListener {
    final ChallengeView challengeView;
    final int rewardThreshold;

    RewardClickListener(ChallengeView view, int threshold) {
        challengeView = view;
        rewardThreshold = threshold;
    }

    @Override
    public final void onClick(View v) {
        GameView.playScaleAnimation(v, 1.1F);
        if (!GameDataLoader.hasBonus) {
            // With no pending bonus, the message depends on that count: 10 or more means the gift
            // was already taken, and fewer means it has not been earned yet.
            int msg = rewardThreshold >= 10 ? R.string.TEXT_CHALLENGE_REWARD_RECEIVED : R.string.TEXT_CHALLENGE_NO_REWARD;
            GameView.showText(msg);
        } else if (GameDataLoader.currentBattle != null) {
            // Queues an achieve command of type 2 and clears hasBonus before redrawing, so a
            // second tap shows the already-received message.
            GameCommand cmd = GameCommand.createAchieve((byte) 2, (short) 0, GameDataLoader.currentBattle.heroId);
            GameCommand.backlog.addElement(cmd);
            GameDataLoader.sendLogReport(false, (byte) 13);
            GameDataLoader.hasBonus = false;
            challengeView.refreshRewardPanel();
        }
    }
}
