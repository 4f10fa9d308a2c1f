/*
 * Click handler that plays a scale animation and posts message 20024, carrying the panel's view,
 * to GameView.battleHandler; 20024 is also the code UpgradePanel passes to its superclass.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

final class UpgradeInfoClickListener implements View.OnClickListener {

    final UpgradePanel panel;

    UpgradeInfoClickListener(UpgradePanel panel) {
        this.panel = panel;
    }

    public final void onClick(View v) {
        GameView.playScaleAnimation(v, 1.1F);
        Message m = GameView.battleHandler.obtainMessage(20024, panel.self());
        GameView.battleHandler.sendMessage(m);
    }
}
