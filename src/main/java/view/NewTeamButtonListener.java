/*
 * Starts a new team. It builds a Formation from the current battle plus the owner's groupId and
 * memberId, shows it in a TeamFormationView, then queues the buildItemUrl request for the same
 * group and member.
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.model.Formation;

final class NewTeamButtonListener implements View.OnClickListener {
	final MainTroopScreen owner;

	NewTeamButtonListener(MainTroopScreen view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1f);
		Formation team = new Formation(GameDataLoader.currentBattle,
				owner.groupId, owner.memberId);
		TeamFormationView views = new TeamFormationView(GameView.appContext,
				team);
		MainActivity.gameView.replacePage(views);
		GameView.queueMessage(GameDataLoader.buildItemUrl(owner.groupId,
				owner.memberId));
	}
}
