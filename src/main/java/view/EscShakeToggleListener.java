/*
 * Toggles the vibration setting from the menu. It flips GameConfig.shakeOn, saves it, calls
 * GameView.vibrate2 with 500L on either transition, and swaps the button image. The image is
 * chosen after the flip, so it shows the new state.
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import libs.duoku.R;
import ralronia.guide.GameConfig;
import ralronia.guide.GameView;

final class EscShakeToggleListener implements View.OnClickListener {
    final EscMenuView menu;
    EscShakeToggleListener(EscMenuView escMenuView) {
        menu = escMenuView;
    }
    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1f);
        GameConfig.shakeOn = !GameConfig.shakeOn;
        GameConfig.saveConfig();
        GameView.vibrate2(MainActivity.instance, 500L);
        view.setBackgroundResource(GameConfig.shakeOn ? R.drawable.esc_shake_on : R.drawable.esc_shake_off);
    }
}
