/*
 * Handles buying an extra hero challenge. The purchase needs at least 50 of stat 15 and a purchase
 * count below its VIP limit. It then runs a reset-count command and, on success, updates the
 * purchase count, the backlog and stat 15, and redraws the challenge view.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameCommand;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class DiamondBuyListener implements View.OnClickListener
{
    
    final HeroPanel panel;
    
    /**
     * The purchases already made and their allowed maximum, fixed when refreshChallengeView built
     * the button; each refresh builds a new listener with current values.
     */
    final int hasAttr;
    
    final int limit;
    
    DiamondBuyListener(final HeroPanel panel, final int hasAttr, final int limit) {
        this.panel = panel;
        this.hasAttr = hasAttr;
        this.limit = limit;
    }
    
    @Override
    public final void onClick(final View view) {
        GameView.playScaleAnimation(view, 1.1f);
        if (GameDataLoader.currentBattle.statByType((byte)15) < 50) {
            GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext, this.panel.type));
        }
        else if (this.hasAttr >= this.limit) {
            GameView.showText(R.string.TIPS_DIAMOND_BUY_FAIL);
        }
        else {
            final GameCommand resetCount = GameCommand.createResetCount(GameDataLoader.currentBattle.heroId, Integer.MAX_VALUE, (short)5);
            // Only a non-negative result from execute goes on to update the counts, the backlog
            // and stat 15.
            if (resetCount.execute() < 0) {
                GameView.showText(R.string.TIPS_BUY_TWICE_FAIL);
            }
            else {
                // The count is increased before refreshChallengeView, which reads this same player
                // count back to rebuild the buy text.
                GameDataCache.addItemCount(GameDataLoader.playerId, Integer.MAX_VALUE, 21);
                GameCommand.backlog.addElement(resetCount);
                GameDataLoader.sendLogReport(true, (byte)4);
                // The -50 matches the 50 threshold checked at the top of onClick.
                GameDataLoader.currentBattle.setAttr((byte)15, -50);
                this.panel.refreshChallengeView();
            }
        }
    }
}
