/*
 * Listens to a reset download. Progress stores the total in UpdateView with mode 0 and posts a
 * message at most every 500 ms. An error posts frame message 5 together with the game view's
 * onSelectB. onCancel clears the cache, resets both patch versions to -1, the patch size to 0 and
 * the game state to 0, then sets pendingResult to 12.
 */
package ralronia.guide;

import android.os.Message;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.download.Cache;
import ralronia.download.DownloadListener;

import view.UpdateView;

final class ResetCallback implements DownloadListener
{
	/**
	 * A value of -1 forces the first progress call to post.
	 */
	private long lastProgressTime = -1;
	Message message = null;

	@Override
	public final void onCancel()
	{
		if (Cache.instance != null)
			Cache.instance.clear();
		// Both version fields go to -1 and the size to 0, which leaves no patch state recorded.
		GameView.apkPatchVersion = -1;
		GameView.patchVersion = -1;
		GameView.patchSize = 0;
		GameView.gameState = 0;
		MainActivity.gameView.pendingResult = 12;
		System.gc();
	}

	@Override
	public final void onError(final int ec)
	{
		MainActivity.gameView.sendFrameMessage(5, ec, MainActivity.gameView.onSelectB);
	}

	@Override
	public final void onProgress(final int coff, final int tcount)
	{
		UpdateView.currentSize = tcount;
		UpdateView.downloadMode = 0;

		// post progress at most every 500 ms
		if (lastProgressTime < 0 || System.currentTimeMillis() - lastProgressTime > 500) {
			message = GameView.pageHandler.obtainMessage(6, 4, coff, new Object());
			GameView.pageHandler.sendMessage(message);
			lastProgressTime = System.currentTimeMillis();
		}
	}
}
