/*
 * On click, plays sound effect 4 and a 1.1 scale animation, flushes HeroSlotLayout's pending
 * message, then has the main activity's game view switch page using the panel's self() result.
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameView;
import ralronia.guide.SoundManager;

/**
 * 按钮点击监听器 - 播放音效并切换页面
 */
final class ExitClickListener2 implements View.OnClickListener {
    final HeroSlotLayout panel;

    ExitClickListener2(HeroSlotLayout slot) {
        this.panel = slot;
    }

    @Override
    public final void onClick(View view) {
        SoundManager.playEffect(4, 0);
        GameView.playScaleAnimation(view, 1.1f);
        HeroSlotLayout.flushPendingMessage();
        MainActivity.gameView.switchPage(panel.self());
    }
}
