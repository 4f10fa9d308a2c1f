/*
 * Handler that, on any message, removes every child of the main layout after the first two, then
 * clears GameView's shared busy flag.
 */
package ralronia.guide;

import android.os.Handler;
import android.os.Message;

import com.migu.sanguo.bridetra.baidu.MainActivity;

// 异步回调，在ui线程中移除之前添加的ui
final class ClearViewsHandler extends Handler {
	final GameView gv;

	ClearViewsHandler(GameView gameView) {
		this.gv = gameView;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (MainActivity.mainLayout.getChildCount() > 2) {
			MainActivity.mainLayout.removeViews(2,
					MainActivity.mainLayout.getChildCount() - 2);
		}
		GameView.busy = false;
	}
}
