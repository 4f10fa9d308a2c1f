/*
 * Shows a confirmation dialog asking whether to cancel the team when the button wired up by
 * TeamFormationView is clicked; the dialog keeps this listener so it can reach that view and its
 * team.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class CancelTeamClickListener
	implements View.OnClickListener
{
	final TeamFormationView view;

	CancelTeamClickListener(TeamFormationView paramTeamFormationView) {
		this.view = paramTeamFormationView;
	}

	@Override
	public final void onClick(View paramView) {
		CancelTeamDialog dialog = new CancelTeamDialog(this, GameView.appContext,
				TextTable.getText(R.string.TEXT_ASK_CANCEL_TEAM));
		GameView.showInfoDialog(dialog);
	}
}
