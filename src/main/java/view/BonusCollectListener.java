/*
 * Click handler for a login reward panel. It sends message 20063 with the panel to the battle
 * handler, queues an achievement command and a log report, then turns the panel's reward fields
 * into tasks. Unlike RewardClaimListener, it opens no recharge page, and it picks extra rewards by
 * their own values rather than by login count.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameCommand;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.model.PlayerTimedItem;
import ralronia.model.ValueSpec;

final class BonusCollectListener implements View.OnClickListener
{
     BonusCollectListener(LoginRewardPanel rewardPanel)
    {
        panel = rewardPanel;
    }

    public final void onClick(View view1)
    {
        GameView.playScaleAnimation(view1, 1.1F);
        // The flag is set before the message is sent, whereas RewardClaimListener sets it last.
        GameDataLoader.active2 = true;
        Message message = GameView.battleHandler.obtainMessage(20063, panel.self());
        GameView.battleHandler.sendMessage(message);
        GameCommand command = GameCommand.createAchieve((byte)1, (short)0, GameDataLoader.currentBattle.heroId);
        GameCommand.backlog.addElement(command);
        GameDataLoader.sendLogReport(true, (byte)13);
        GameDataLoader.addTask(new ValueSpec(panel.reward.itemName, panel.reward.count, (byte)1, null));
        // Extra rewards are queued only when positive, so a zero reward2 or reward3 adds no task.
        if(panel.reward.reward2 > 0)
            GameDataLoader.addTask(new ValueSpec(panel.reward.reward2, (byte)2, null));
        if(panel.reward.reward3 > 0)
            GameDataLoader.addTask(new ValueSpec(panel.reward.reward3, (byte)2, null));
        // Only the first month card entry is read, and it yields a task only when it has days left
        // and a positive type.
        if(panel.reward.monthCardList != null && panel.reward.monthCardList.size() > 0){
        	PlayerTimedItem timedItem = (PlayerTimedItem)panel.reward.monthCardList.get(0);
        	if(timedItem != null && timedItem.leftDay > 0 && timedItem.type > 0)
        		GameDataLoader.addTask(new ValueSpec(timedItem.type, (byte)2, null));
        }
        
    }

    final LoginRewardPanel panel;
}
