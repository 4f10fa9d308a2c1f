/*
 * Fills in the rest of a hero list on demand. On the first touch while owner.compactLayout is
 * false, it appends an item for each hero from index 4 onward, each followed by a spacer 4 scaled
 * pixels high.
 */
package view;

import android.view.MotionEvent;
import android.view.View;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameView;

final class ListTouchListener implements View.OnTouchListener {
    final SkillLearnView owner;
    final java.util.ArrayList heroes;
    final android.widget.LinearLayout layout;

    ListTouchListener(SkillLearnView owner, java.util.ArrayList heroes,
            android.widget.LinearLayout layout) {
        this.owner = owner;
        this.heroes = heroes;
        this.layout = layout;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean handled = false;
        if (!this.owner.compactLayout) {
            // The flag is set before the loop, so the expansion runs once per owner; heroes 0-3
            // are never added here.
            this.owner.compactLayout = true;
            for (int i = 4; i < this.heroes.size(); i++) {
                BattleUnit hero = (BattleUnit) this.heroes.get(i);
                android.view.View item = this.owner.createHeroItem(
                        (BattleUnit) this.heroes.get(i),
                        new ItemClickListener2(this, hero));
                this.layout.addView(item);
                // -2 is WRAP_CONTENT for the spacer's width; only its height is fixed.
                this.layout.addView(
                        new android.widget.ImageView(GameView.appContext),
                        -2,
                        (int) (GameGraphics.scale * 4.0F));
            }
            // Only the expanding touch returns true and is consumed; every later touch returns
            // false so normal handling continues.
            handled = true;
        }
        return handled;
    }
}
