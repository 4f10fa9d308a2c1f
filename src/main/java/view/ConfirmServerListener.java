/*
 * Handles the login button on the server list. It locks the screen's controls, shows a loading
 * view and copies the panel's selected index into both the region and server indexes on GameView.
 */
package view;

import android.view.View;
import android.widget.ImageView;

import ralronia.guide.GameView;
import ralronia.guide.SoundManager;

final class ConfirmServerListener implements View.OnClickListener {
    final ServerListPanel panel;
    ConfirmServerListener(ServerListPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View p1) {
        GameView.playScaleAnimation(p1, 1.1F);
        GameView.lastActivityTime = System.currentTimeMillis();
        // The name view, the back button and the tapped login button are all disabled here;
        // ServerListPanel.enableButtons turns each one back on and removes the loading view.
        StyledTextView serverNameView = (StyledTextView) panel.getSelf().findViewById(800002);
        if (serverNameView != null) {
            serverNameView.setEnabled(false);
        }
        ImageView backBtn = (ImageView) panel.findViewById(800004);
        if (backBtn != null) {
            backBtn.setEnabled(false);
        }
        SoundManager.playEffect(8, 0);
        GameView.showLoadingView(panel.getSelf(), GameView.appContext);
        p1.setEnabled(false);
        // Both globals get the same value, the list position chosen on ServerListPanel.
        GameView.regionIndex = panel.selectedIndex;
        GameView.serverIndex = panel.selectedIndex;
    }
}
