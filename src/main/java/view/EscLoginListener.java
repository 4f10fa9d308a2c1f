/*
 * Second quick-bar button handler of EscMenuView: plays a 1.1 scale animation on the tapped view,
 * then calls GameDataLoader.sendHeartbeat().
 */
package view;

import android.view.View;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class EscLoginListener implements View.OnClickListener {
    final EscMenuView menu;
    EscLoginListener(EscMenuView escMenuView) {
        menu = escMenuView;
    }
    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1f);
        GameDataLoader.sendHeartbeat();
    }
}
