/*
 * Starts the full client package download once the user confirms. After the press effect, it
 * checks free storage. On the first accepted click it disables the button, resets UpdateView's
 * shared state to mode 0 with GameView.apkSize as the total, draws an empty progress bar and
 * starts the download.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.service.FileHelper;

final class ClientDownloadClickListener implements View.OnClickListener {
    final UpdateView owner;
    final long requiredBytes;
    boolean started;

    ClientDownloadClickListener(UpdateView updateView, long requiredBytes) {
        this.owner = updateView;
        this.requiredBytes = requiredBytes;
        this.started = false;
    }

    @Override
    public final void onClick(View v) {
	    GameView.playScaleAnimation(v, 1.1f);
	    SoundManager.playEffect(8, 0);
	    GameView.lastActivityTime = System.currentTimeMillis();
	    // The <= test refuses exactly equal free space too. A refused click can be retried later,
	    // while started blocks a second download.
	    if (FileHelper.getSdAvailableKb() <= this.requiredBytes) {
		    GameView.showText(R.string.TEXT_NO_ENOUGH_SD2);
	    } else if (!started) {
		    started = true;
		    v.setEnabled(false);
		    UpdateView.resourcesReady = false;
		    UpdateView.currentSize = GameView.apkSize;
		    UpdateView.downloadMode = 0;
		    owner.showDownloadProgress(0, null);
		    GameDataLoader.downloadClientApk();
		    owner.downloadStartTime = System.currentTimeMillis();
	    }
    }
}
