/*
 * Shows a message dialog whose click records the activity time and closes it. UpdateView uses it
 * to report a failed patch update just before offering the full client download again.
 */
package view;

import android.content.Context;
import android.view.View;

import ralronia.guide.GameView;

final class UpdateNoticeDialog extends GemDialog {
    final UpdateView owner;

    UpdateNoticeDialog(UpdateView updateView, Context context, String message) {
        super(context, message);
        this.owner = updateView;
    }

    @Override
    public final void onClick(View v) {
        GameView.lastActivityTime = System.currentTimeMillis();
        this.close();
    }
}
