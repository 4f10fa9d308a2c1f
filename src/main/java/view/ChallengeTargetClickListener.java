/*
 * Handles a tap on an opponent's challenge button. It refuses a challenge against yourself and any
 * challenge past the VIP-based limit, and charges a growing coin cost after the first nine
 * challenges; then it sends the challenge and counts it locally.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;
import ralronia.model.BattleUnit;
import ralronia.service.CommandHandler;

final class ChallengeTargetClickListener implements View.OnClickListener {
    final ChallengeView challengeView;
    final BattleUnit target;

    ChallengeTargetClickListener(ChallengeView view, BattleUnit target) {
        challengeView = view;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        GameView.playScaleAnimation(v, 1.1F);
        if (GameDataLoader.currentBattle != null) {
            if (target.id == GameDataLoader.currentBattle.heroId) {
                GameView.showText(R.string.TEXT_CHALLENGE_CANNOT_CHALLENGE_YOURSELF);
                return;
            }
            // The per-hero challenge count is kept in GameDataCache; ChallengeView's reward panel
            // reads the same counter and limit.
            int currentCount = GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 6);
            int requiredCount = GameDataCache.getMappedValue(6, GameDataLoader.currentBattle.vipLevel);
            if (currentCount >= requiredCount) {
                GameView.showText(R.string.TEXT_CHALLENGE_NO_QUALIFICATIONS);
                return;
            }
            // Each challenge from the tenth on costs 2 more than the one before
            int extraChallenges = currentCount - 10 + 1;
            if (extraChallenges < 0) {
                extraChallenges = 0;
            }
            extraChallenges *= 2;
            // When the cost exceeds the hero's stat of type 15, a coin-lack popup for that cost
            // opens instead of sending.
            if (extraChallenges > GameDataLoader.currentBattle.statByType((byte) 15)) {
                GameView.showPopupAt(LackDialog.TYPE_COIN, extraChallenges, 20018);
                return;
            }
            if (extraChallenges > 0) {
                GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_CONSUME, String.valueOf(extraChallenges)));
            }
            // Disabling the button blocks repeated taps. The count is raised locally right after
            // sending, without waiting for a reply, so the next tap sees the higher count and
            // cost.
            v.setEnabled(false);
            CommandHandler.sendChallenge(target.id);
            GameDataCache.addItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 6);
        }
    }
}
