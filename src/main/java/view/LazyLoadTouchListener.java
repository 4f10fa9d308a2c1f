/*
 * Fills the hero strip lazily on the first touch.
 */
package view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameView;

final class LazyLoadTouchListener implements View.OnTouchListener {
    final HeroUpgradeView panel;
    final ArrayList list;
    final LinearLayout layout;

    LazyLoadTouchListener(HeroUpgradeView aHeroUpgradeView, ArrayList screenList, LinearLayout heroStrip) {
        panel = aHeroUpgradeView;
        list = screenList;
        layout = heroStrip;
    }

    /**
     * The panel's needsRelayout flag makes the fill happen at most once while the flag stays true.
     * The first touch appends every list entry from index 4 on, each followed by a spacer, and
     * consumes that touch by returning true. Later touches return false.
     */
    @Override
    public final boolean onTouch(View sourceView, MotionEvent motionEvent) {
        boolean isScroll = false;
        if (!panel.needsRelayout) {
            panel.needsRelayout = true;
            // Starts at 4, so entries 0–3 are never added here. A list of 10 adds 6 items and 6
            // spacers. A list of 4 or fewer adds nothing, but the touch still sets the flag and
            // returns true.
            for (int i = 4; i < list.size(); i++) {
                BattleUnit heroInfo = (BattleUnit) list.get(i);
                layout.addView(panel.createHeroItem((BattleUnit) list.get(i), new LazyItemClickListener(this, heroInfo)));
                // The spacer is WRAP_CONTENT (-2) wide and 4 scaled pixels high.
                layout.addView(new ImageView(GameView.appContext), -2, (int) (4.0F * GameGraphics.scale));
            }
            isScroll = true;
        }
        return isScroll;
    }
}
