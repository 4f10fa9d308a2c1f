/*
 * Click listener that records the time of each click in GameView.lastActivityTime, as milliseconds
 * from System.currentTimeMillis, and does nothing else.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

/**
 * 记录点击时间的点击监听器
 */
final class ClickTimeRecorder implements View.OnClickListener {
    final HeroSlotLayout panel;

    ClickTimeRecorder(HeroSlotLayout slot) {
        this.panel = slot;
    }

    @Override
    public final void onClick(View view) {
        // 更新最后活动时间
        GameView.lastActivityTime = System.currentTimeMillis();
    }
}
