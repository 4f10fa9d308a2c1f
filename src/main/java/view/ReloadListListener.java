/*
 * Same reset as RefreshListListener, used by the refresh row below a non-empty team list.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class ReloadListListener implements View.OnClickListener {
	final MainTroopScreen owner;

	ReloadListListener(MainTroopScreen view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1f);
		owner.teams = null;
		owner.refreshTeamList();
	}
}
