/*
 * Defers building the rows of a MineListPanel list beyond the first five until the list is first
 * touched. The flag lives on the panel, so the extra rows are appended only once per panel.
 */
package view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import ralronia.guide.GameGraphics;
import ralronia.guide.GameView;
import ralronia.model.EventInfo;

final class LazyListTouchListener implements View.OnTouchListener {
    final MineListPanel owner;
    final ArrayList items;
    final LinearLayout container;
    LazyListTouchListener(MineListPanel panel, ArrayList list, LinearLayout layout) {
        owner = panel;
        items = list;
        container = layout;
    }
    // On first touch, add the rows beyond the first five
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (!owner.isShortList) {
            owner.isShortList = true;
            // Null entries are skipped; each row comes from the panel's createRewardRow and is
            // followed by a spacer 4 scaled pixels tall.
            for (int i = 5; i < items.size(); i++) {
                EventInfo item = (EventInfo) items.get(i);
                if (item != null) {
                    LinearLayout row = owner.createRewardRow(item, container);
                    container.addView(row, -1, -1);
                    container.addView(new LinearLayout(GameView.appContext), 
                            -1, (int) (4.0f * GameGraphics.scale));
                }
            }
            // Only the first touch is consumed; later touches return false and pass on.
            return true;
        }
        return false;
    }
}
