package ralronia.guide;

import android.os.Handler;
import android.os.Message;

final class ControlHandler extends Handler {
	@Override
	public final void handleMessage(final Message message) {
		if (GameView.userProfile == null) {
			return;
		}
		switch (message.what) {
		case 0:
			GameView.userProfile.onIdle(true);
			GameView.userProfile.showSettings();
			break;
		case 1:
			GameView.userProfile.GameReturn();
			GameView.userProfile.onIdle(false);
			break;
		case 2:
			GameView.userProfile.clearPages(false);
			break;
		case 3:
			GameView.userProfile.clearPages(true);
			break;
		}
	}
}
