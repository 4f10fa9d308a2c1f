/*
 * Adds the rest of a hero list when the list is first touched. Entries from index 4 onward are
 * appended to the layout, each followed by a spacer. Each new entry gets an
 * ItemListSelectClickListener that refers back here for the panel and layout. The panel's
 * fewHeroes flag records the expansion, so later touches add nothing.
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

final class ItemListExpandTouchListener implements View.OnTouchListener {
    final EquipUpgradeView panel;
    final ArrayList items;
    final LinearLayout layout;

    ItemListExpandTouchListener(EquipUpgradeView panel, ArrayList items, LinearLayout layout) {
        this.panel = panel;
        this.items = items;
        this.layout = layout;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // the entries after the first four are added on the first touch only
        if (!this.panel.fewHeroes) {
            this.panel.fewHeroes = true;
            for (int i = 4; i < this.items.size(); i++) {
                BattleUnit heroItem = (BattleUnit) this.items.get(i);
                this.layout.addView(this.panel.createHeroItemSimple(heroItem, new ItemListSelectClickListener(this, heroItem)));
                // The spacer is an empty ImageView with wrap_content width and a height of 4
                // scaled by GameGraphics.scale.
                this.layout.addView(new ImageView(GameView.appContext), -2, (int) (4.0F * GameGraphics.scale));
            }
            // The first touch is consumed. Every later touch returns false so the view handles it
            // normally.
            return true;
        }
        return false;
    }
}
