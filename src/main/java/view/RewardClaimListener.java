/*
 * Click handler for a login reward panel. When the reward has month card entries, it stops after
 * the press animation. Otherwise it notifies the battle handler, opens a recharge page, queues an
 * achievement command and a log report, and adds reward tasks chosen by login count.
 */
package view;

import android.os.Message;
import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameCommand;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.model.ValueSpec;

final class RewardClaimListener implements View.OnClickListener
{
     RewardClaimListener(LoginRewardPanel rewardPanel)
    {
        panel = rewardPanel;
    }

    public final void onClick(View view1)
    {
        GameView.playScaleAnimation(view1, 1.1F);
        if(panel.reward.monthCardList != null && panel.reward.monthCardList.size() > 0)
            return;
        Message message = GameView.battleHandler.obtainMessage(20063, panel.self());
        GameView.battleHandler.sendMessage(message);
        
        RechargePanel rechargePanel = new RechargePanel(GameView.appContext);
        MainActivity.gameView.addPage(rechargePanel);
        
        GameCommand command = GameCommand.createAchieve((byte)1, (short)0, GameDataLoader.currentBattle.heroId);
        GameCommand.backlog.addElement(command);
        GameDataLoader.sendLogReport(true, (byte)13);
        GameDataLoader.addTask(new ValueSpec(panel.reward.itemName, panel.reward.count, (byte)1, null));
        // Extras follow the login count: at 1 only the main reward is added, at 2 also reward2,
        // and at 3 or more both reward2 and reward3.
        if(panel.reward.loginTimes >= 2)
            GameDataLoader.addTask(new ValueSpec(panel.reward.reward2, (byte)2, null));
        if(panel.reward.loginTimes >= 3)
            GameDataLoader.addTask(new ValueSpec(panel.reward.reward3, (byte)2, null));
        GameDataLoader.active2 = true;
    }

    final LoginRewardPanel panel;
}
