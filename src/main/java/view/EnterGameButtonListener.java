/*
 * Overrides the dialog's click: after the press animation it sends a heartbeat while game data is
 * present, and otherwise exits the app.
 */
package view;

import android.content.Context;
import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

public final class EnterGameButtonListener extends GemDialog {

    public EnterGameButtonListener(Context context, String label) {
		super(context, label);
	}

    @Override
	public final void onClick(View view) {
		GameView.playScaleAnimation(view, 1.1F);
		// Either a loaded main page or a user profile is enough to send the heartbeat instead of
		// exiting.
		if(MainActivity.gameView.mainPage != null || GameView.userProfile != null) {
			GameDataLoader.sendHeartbeat();
		} else { // no game data, exit directly
			MainActivity.exitApp();
		}
	}
}
