/*
 * Handles the reward panel's close button: after the press animation and sound effect 4, it
 * flushes HeroSlotLayout's pending message, then switches the game view to the panel.
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameView;
import ralronia.guide.SoundManager;

final class RewardCloseListener implements View.OnClickListener
{
     RewardCloseListener(RewardPanel rewardPanel)
    {
        panel = rewardPanel;
    }

    public final void onClick(View view1)
    {
        GameView.playScaleAnimation(view1, 1.1F);
        SoundManager.playEffect(4, 0);
        HeroSlotLayout.flushPendingMessage();
        MainActivity.gameView.switchPage(panel.getPanel());
    }

    final RewardPanel panel;
}
