package ralronia.net;

import android.content.Context;
import android.view.View;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

import view.GemDialog;

/**
 * Shown when ReconnectTask stops retrying. A click closes it and sends a heartbeat.
 */
final class NoNetDialog extends GemDialog
{
    final ReconnectTask task;

    NoNetDialog(ReconnectTask task, Context context, String message, boolean flag) {
        super(context, message, false);
        this.task = task;
    }

    @Override
    public final void onClick(final View view) {
        GameView.playScaleAnimation(view, 1.1f);
        this.close();
        GameDataLoader.sendHeartbeat();
    }
}
