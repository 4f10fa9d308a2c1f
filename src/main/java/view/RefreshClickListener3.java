/*
 * Change button of SnatchPanel. It swaps the target list (view 10000010) for a loading view and
 * queues a request for a page of 8 targets.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class RefreshClickListener3 implements View.OnClickListener {
    final SnatchPanel panel;

    RefreshClickListener3(SnatchPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        LinearLayout layout = (LinearLayout) this.panel.findViewById(10000010);
        if (layout != null) {
            layout.removeAllViews();
            GameView.showLoadingView(layout, GameView.appContext);
        }
        // Only the enemy tab pages. pageOffset advances by one and wraps to 0 when the last list
        // was null or held fewer than 8 targets, so offsets run 0, 1, 2 and fall back to 0 after a
        // short page.
        if (this.panel.tabIndex == 1) {
            this.panel.pageOffset++;
            if (this.panel.targets == null || this.panel.targets.size() < 8) {
                this.panel.pageOffset = 0;
            }
        }
        // The page size of 8 matches the 8 cells buildTargetList lays out.
        String url = GameDataLoader.buildItemPageUrl(
                this.panel.battleType, this.panel.tabIndex, this.panel.pageOffset, 8);
        GameView.queueMessage(url);
    }
}
