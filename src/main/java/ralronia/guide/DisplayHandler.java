/*
 * Handler that, on any message, shows the game view's current page through the main activity and
 * does nothing when there is no page.
 */
package ralronia.guide;

import android.os.Handler;
import android.os.Message;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import view.HeroSlotLayout;

final class DisplayHandler extends Handler {
	final GameView gv;

	DisplayHandler(GameView gameView) {
		gv = gameView;
	}

	@Override
	public final void handleMessage(Message msg) {
		HeroSlotLayout view = gv.currentPage();
		if (view != null) {
			MainActivity.showView(view);
		}
	}
}
