/*
 * Responds to a tap on the rank button in the challenge screen's record panel. It plays a scale
 * animation, then posts message 20072 to the UI handler with arg1 from indexOfStatusCode(-1) and
 * arg2 0.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class BattleRankClickListener implements View.OnClickListener {
    final ChallengeView challengeView;

    BattleRankClickListener(ChallengeView view) {
        challengeView = view;
    }

    @Override
    public final void onClick(View v) {
        GameView.playScaleAnimation(v, 1.1F);
        Message msg = GameView.uiHandler.obtainMessage(20072, GameDataLoader.indexOfStatusCode(-1), 0);
        GameView.uiHandler.sendMessage(msg);
    }
}
