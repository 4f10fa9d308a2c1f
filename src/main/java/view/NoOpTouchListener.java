/*
 * Touch listener that returns false for every event, so touches are not consumed and the view's
 * normal handling, such as clicks, still runs.
 */
package view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 空触摸监听器 - 不消费触摸事件
 */
final class NoOpTouchListener implements View.OnTouchListener {
    final HeroSlotLayout panel;

    NoOpTouchListener(HeroSlotLayout slot) {
        this.panel = slot;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
