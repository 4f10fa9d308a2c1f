/*
 * Click handler that plays sound effect 4 and the scale animation, flushes HeroSlotLayout's
 * pending message, then switches the game view to the page returned by panel.self().
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameView;
import ralronia.guide.SoundManager;

final class LaunchClickListener implements View.OnClickListener {
    final HeroUpgradeView panel;

    LaunchClickListener(HeroUpgradeView aHeroUpgradeView) {
        panel = aHeroUpgradeView;
    }

    @Override
    public final void onClick(View clickedView) {
        SoundManager.playEffect(4, 0);
        GameView.playScaleAnimation(clickedView, 1.1f);
        // Flushed before switchPage, so the message is handled while the current page is still
        // showing.
        HeroSlotLayout.flushPendingMessage();
        MainActivity.gameView.switchPage(panel.self());
    }
}
