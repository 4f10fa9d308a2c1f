/*
 * Handles the change-team button built by MainTroopScreen. After the press animation, it replaces
 * the current page with a FormationView2 for the owner's groupId and memberId.
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameView;

final class ChangeTroopListener implements View.OnClickListener {
	final MainTroopScreen owner;

	ChangeTroopListener(MainTroopScreen view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		GameView.playScaleAnimation(v, 1.1f);
		FormationView2 view2 = new FormationView2(GameView.appContext,
				owner.groupId, owner.memberId);
		MainActivity.gameView.replacePage(view2);
	}

}
