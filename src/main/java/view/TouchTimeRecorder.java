/*
 * Any click on its view stamps GameView.lastActivityTime with the current wall-clock time; the
 * owner is stored but never read.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class TouchTimeRecorder implements View.OnClickListener {
    final SkillLearnView owner;

    TouchTimeRecorder(SkillLearnView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        GameView.lastActivityTime = System.currentTimeMillis();
    }
}
