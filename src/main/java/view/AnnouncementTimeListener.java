/*
 * Click listener that stamps GameView.lastActivityTime with the current wall-clock milliseconds
 * whenever the announcement list is tapped.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

/**
 * 公告面板点击监听器 - 更新最后活动时间
 */
final class AnnouncementTimeListener implements View.OnClickListener {
    final AnnouncementPanel panel;

    AnnouncementTimeListener(AnnouncementPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        GameView.lastActivityTime = System.currentTimeMillis();
    }
}
