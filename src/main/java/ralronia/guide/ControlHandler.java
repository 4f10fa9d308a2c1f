/*
 * Applies control messages to the shared GameView.userProfile: code 0 shows the buttons then the
 * tip, 1 clears the tip then hides the buttons, 2 hides and 3 shows the skip control, and any
 * other code, or any code while the profile is null, is ignored.
 */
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
			GameView.userProfile.setButtonsVisible(true);
			GameView.userProfile.showTip();
			break;
		case 1:
			GameView.userProfile.clearTip();
			GameView.userProfile.setButtonsVisible(false);
			break;
		case 2:
			GameView.userProfile.setSkipVisible(false);
			break;
		case 3:
			GameView.userProfile.setSkipVisible(true);
			break;
		}
	}
}
