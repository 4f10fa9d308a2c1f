/*
 * Handles the button on each team row of MainTroopScreen. It shows a TeamFormationView with null
 * passed as the team, then queues the request that buildOp1Url builds from the row's team id.
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.model.Formation;

final class LeaveTeamListener implements View.OnClickListener {
	final MainTroopScreen owner;
	final Formation team;

	LeaveTeamListener(MainTroopScreen view, Formation t) {
		this.owner = view;
		this.team = t;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1f);
		TeamFormationView views = new TeamFormationView(GameView.appContext,
				null);
		MainActivity.gameView.replacePage(views);
		GameView.queueMessage(GameDataLoader.buildOp1Url(team.id));
	}
}
