/*
 * Listens to a patch download. Progress stores the total in UpdateView with mode 2 and posts a
 * page-handler message at most once every 500 ms. An error code is forwarded to the game view as
 * frame message 9. onCancel clears the cache, posts a status text and applies "patch.zip". It then
 * either reports a failure or zeroes the patch size and sets pendingResult to 12.
 */
package ralronia.guide;

import android.os.Message;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import libs.duoku.R;

import ralronia.download.Cache;
import ralronia.download.DownloadListener;

import view.UpdateView;

final class PatchUpdateCallback implements DownloadListener
{
	/**
	 * A value of -1 means nothing has been posted yet, so the first progress call always posts.
	 */
	private long lastProgressTime = -1;
	Message message = null;

	@Override
	public final void onCancel()
	{
		if (Cache.instance != null)
			Cache.instance.clear();

		message = GameView.pageHandler.obtainMessage(6, 4, 0,
				TextTable.getText(R.string.TEXT_CREATE_NEW_CLIENT));
		GameView.pageHandler.sendMessage(message);

		// A negative result from applyPatch counts as failure. On success the recorded patch size
		// is cleared before the pending result is set.
		if (GameDataLoader.applyPatch("patch.zip") < 0)
			MainActivity.gameView.sendFrameMessage(9, R.string.TEXT_FAIL_UPDATE_PATCH, null);
		else {
			GameView.patchSize = 0;
			MainActivity.gameView.pendingResult = 12;
			System.gc();
		}
	}

	@Override
	public final void onError(final int ec)
	{
		MainActivity.gameView.sendFrameMessage(9, ec, null);
	}

	@Override
	public final void onProgress(final int coff, final int tcount)
	{
		UpdateView.currentSize = tcount;
		UpdateView.downloadMode = 2;

		// post progress at most every 500 ms
		if (lastProgressTime < 0 || System.currentTimeMillis() - lastProgressTime > 500) {
			// coff travels in the message's second argument, while tcount goes only into
			// UpdateView.currentSize.
			message = GameView.pageHandler.obtainMessage(6, 4, coff, new Object());
			GameView.pageHandler.sendMessage(message);
			lastProgressTime = System.currentTimeMillis();
		}
	}
}
