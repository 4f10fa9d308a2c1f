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
        GameView.playClickEffect(view1, 1.1F);
        GameDataLoader.active2 = true;
        Message message = GameView.battleHandler.obtainMessage(20063, panel.self());
        GameView.battleHandler.sendMessage(message);
        GameCommand command = GameCommand.createBattleSkill((byte)1, (short)0, GameDataLoader.currentBattle.heroId);
        GameCommand.backlog.addElement(command);
        GameDataLoader.sendLogReport(true, (byte)13);
        GameDataLoader.addTask(new ValueSpec(panel.reward.firstItemId, panel.reward.firstItemCount, (byte)1, null));
        if(panel.reward.itemCount >= 2)
            GameDataLoader.addTask(new ValueSpec(panel.reward.secondItemId, (byte)2, null));
        if(panel.reward.itemCount >= 3)
            GameDataLoader.addTask(new ValueSpec(panel.reward.thirdItemId, (byte)2, null));
        if(panel.reward.timedItems != null && panel.reward.timedItems.size() > 0){
        	PlayerTimedItem timedItem = (PlayerTimedItem)panel.reward.timedItems.get(0);
        	if(timedItem != null && timedItem.amount > 0 && timedItem.itemId > 0)
        		GameDataLoader.addTask(new ValueSpec(timedItem.itemId, (byte)2, null));
        }
        
    }

    final LoginRewardPanel panel;
}
