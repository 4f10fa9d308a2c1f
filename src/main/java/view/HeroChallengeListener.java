/*
 * Challenge button on the hero panel: if attempts remain, it starts a step with the hero entry's
 * cost and id; otherwise it shows a tip.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.model.ItemRef;

final class HeroChallengeListener implements View.OnClickListener
{
    
    final HeroPanel panel;
    
    final int hasItems;
    
    final ItemRef ref;
    
    final int limit;
    
    /**
     * The limit comes before hasItems; HeroPanel passes the VIP-mapped cap and then the attempts
     * used.
     */
    HeroChallengeListener(final HeroPanel panel, final int limit, final int hasItems, final ItemRef ref) {
        this.panel = panel;
        this.limit = limit;
        this.hasItems = hasItems;
        this.ref = ref;
    }
    
    @Override
    public final void onClick(final View view) {
        GameView.playScaleAnimation(view, 1.1f);
        // E.g. limit 5 with 5 used gives 0, so only the tip shows.
        if (this.limit - this.hasItems <= 0) {
            GameView.showText(R.string.TIPS_PK_HERO_DESC11);
        }
        else {
            GameDataLoader.beginStep(this.ref.cost, this.ref.id, (byte)3);
        }
    }
}
