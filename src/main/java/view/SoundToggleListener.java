/*
 * Sound button of the escape menu: it flips the music and effect flags, saves the config, swaps
 * the button image to match the music flag, and then starts or stops background music.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameConfig;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;

final class SoundToggleListener implements View.OnClickListener {
    final EscMenuView owner;
    SoundToggleListener(EscMenuView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View p1) {
        GameView.playScaleAnimation(p1, 1.1F);
        // Each flag is inverted on its own, while the image and the music below follow bgVolumeOn
        // only.
        GameConfig.bgVolumeOn = !GameConfig.bgVolumeOn;
        GameConfig.effVolumeOn = !GameConfig.effVolumeOn;
        GameConfig.saveConfig();
        p1.setBackgroundResource(GameConfig.bgVolumeOn ? R.drawable.esc_sound_on : R.drawable.esc_sound_off);
        // Turning music on sets bgType to 2 before playing. Turning it off stops bgPlay only when
        // a player exists.
        if (GameConfig.bgVolumeOn) {
            SoundManager.bgType = 2;
            SoundManager.playBgMusic();
        } else if (SoundManager.bgPlay != null) {
            SoundManager.bgPlay.stop();
        }
    }
}
