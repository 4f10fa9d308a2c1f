/*
 * Leave button handler of EscMenuView: plays a 1.1 scale animation on the tapped view, then calls
 * MainActivity.exitApp().
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameView;

final class EscLeaveListener implements View.OnClickListener {
    final EscMenuView menu;
    EscLeaveListener(EscMenuView escMenuView) {
        menu = escMenuView;
    }
    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1f);
        MainActivity.exitApp();
    }
}
