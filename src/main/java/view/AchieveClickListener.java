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
		ArrayList<Condition> conditions=owner.currentAchievement.conditions;
		for(int i=0;i<conditions.size();i++){
			Condition condition=conditions.get(i);
			if(condition!=null&&!condition.check(GameDataLoader.currentBattle)){
				GameView.showText(R.string.TEXT_ACHIEVE_TARGET_NOT_READY);
				return;
			}
		}
		v.setEnabled(false);
		String text=null;
		if(owner.currentAchievement.itemIndex>0&&owner.currentAchievement.itemCount>0){
			text=GameDataLoader.getItemName(owner.currentAchievement.itemIndex);
			GameDataLoader.addTask(new ValueSpec(text,
					owner.currentAchievement.itemCount,
					(byte) 1,null));
		}
		if(owner.currentAchievement.secondId>0)
			GameDataLoader.addTask(new ValueSpec(owner.currentAchievement.secondId,
					(byte) 2,null));
		if(owner.currentAchievement.thirdId>0)
			GameDataLoader.addTask(new ValueSpec(owner.currentAchievement.thirdId,
				(byte) 4,null));
		GameCommand command=GameCommand.createAchieve((byte)0,owner.currentAchievement.id,GameDataLoader.currentBattle.heroId);
		GameCommand.backlog.addElement(command);
		GameDataLoader.sendLogReport(true, (byte) 13);
	}
	
}
