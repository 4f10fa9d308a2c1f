/*
 * Back handler in the detail view: plays the press animation, then rebuilds the monster list in
 * place of the detail.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class RefreshClickListener2
		implements View.OnClickListener {
	final MonsterBattlePanel panel;

	RefreshClickListener2(MonsterBattlePanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1F);
		this.panel.rebuildMonsterList();
	}
}
