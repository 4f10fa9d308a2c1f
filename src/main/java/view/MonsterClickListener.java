/*
 * Card tap handler for the monster list: stores the tap time in GameView.lastActivityTime and
 * opens the detail view for the card's monster, without a press animation.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;
import ralronia.model.RandomReward;

final class MonsterClickListener
		implements View.OnClickListener {
	final MonsterBattlePanel panel;
	final RandomReward monster;

	MonsterClickListener(MonsterBattlePanel panel,
			RandomReward monster) {
		this.panel = panel;
		this.monster = monster;
	}

	@Override
	public void onClick(View view) {
		GameView.lastActivityTime = System.currentTimeMillis();
		this.panel.showMonsterDetail(this.monster);
	}
}
