/*
 * Handles the sweep button. When a battle is current, it checks the remaining uses of record 11
 * and the VIP level, then queues a settings URL message and plays sound effect 37.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;

final class SweepClickListener
implements View.OnClickListener {
    final GemBoardView boardView;

    SweepClickListener(GemBoardView gameBoardView) {
        this.boardView = gameBoardView;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        // Without a current battle the click only plays the scale animation.
        if (GameDataLoader.currentBattle != null) {
            // at most two uses of record 11
            int count = GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, 11);
            // A count of 2 or more leaves zero or fewer chances, e.g. a count of 2 gives 0, and
            // the no-chance text is shown.
            int chances = 2 - count;
            if (chances <= 0) {
                GameView.showText(R.string.TIPS_DIAMOND_NO_CHANCE);
            } else if (GameDataLoader.currentBattle.vipLevel < 4) {
                GameView.showText(R.string.TIPS_DIAMOND_SWEEP_LEVEL);
            } else {
                String url = GameDataLoader.buildSettingsUrl();
                GameView.queueMessage(url);
                SoundManager.playEffect(37, 0);
            }
        }
    }
}
