/*
 * Handles the claim button of an achievement view. After a press animation, it checks every target
 * condition of the owner's current achievement against the current battle. Only when all of them
 * hold does it disable the button, queue reward entries for the item, money1 and money3, append an
 * achieve command to the shared backlog, and send a log report.
 */
package view;

import android.view.View;

import java.util.ArrayList;

import libs.duoku.R;

import ralronia.guide.GameCommand;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.model.Condition;
import ralronia.model.ValueSpec;

final class AchieveClickListener implements View.OnClickListener{

	final AchievementView owner;
	
	AchieveClickListener(AchievementView av){
		owner=av;
	}
	
	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1f);
		if(owner.currentAchievement==null)
			return;
		ArrayList<Condition> conditions=owner.currentAchievement.targetList;
		for(int i=0;i<conditions.size();i++){
			Condition condition=conditions.get(i);
			// A null entry counts as met. The first unmet condition shows a notice and returns
			// before the button is disabled, so the player can tap again later.
			if(condition!=null&&!condition.isSatisfied(GameDataLoader.currentBattle)){
				GameView.showText(R.string.TEXT_ACHIEVE_TARGET_NOT_READY);
				return;
			}
		}
		// The button is disabled before anything is queued, so a second tap on this view cannot
		// queue the rewards and the command twice.
		v.setEnabled(false);
		String text=null;
		// The item reward is queued only when both the id and the count are positive. The item
		// name is looked up once and used as the entry's label.
		if(owner.currentAchievement.rewardId>0&&owner.currentAchievement.count>0){
			text=GameDataLoader.getItemName(owner.currentAchievement.rewardId);
			GameDataLoader.addTask(new ValueSpec(text,
					owner.currentAchievement.count,
					(byte) 1,null));
		}
		if(owner.currentAchievement.money1>0)
			GameDataLoader.addTask(new ValueSpec(owner.currentAchievement.money1,
					(byte) 2,null));
		if(owner.currentAchievement.money3>0)
			GameDataLoader.addTask(new ValueSpec(owner.currentAchievement.money3,
				(byte) 4,null));
		// The command carries the achievement level and the current battle's hero id. It is only
		// added to the backlog here, not sent.
		GameCommand command=GameCommand.createAchieve((byte)0,owner.currentAchievement.level,GameDataLoader.currentBattle.heroId);
		GameCommand.backlog.addElement(command);
		GameDataLoader.sendLogReport(true, (byte) 13);
	}
	
}
