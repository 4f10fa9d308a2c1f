/*
 * Backs the confirm button in FormationView2's footer: it pulses the button, then opens a
 * MainTroopScreen for the formation's teamId and teamType and builds its troop panel.
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameView;

final class ConfirmClickListener
    implements android.view.View.OnClickListener
{

    final FormationView2 formation;

    ConfirmClickListener(FormationView2 formationview2)
    {
        formation = formationview2;
    }

    @Override
    public final void onClick(View view)
    {
        GameView.playScaleAnimation(view, 1.1F);
        MainTroopScreen maintroopscreen = new MainTroopScreen(GameView.appContext, formation.teamId, formation.teamType);
        MainActivity.gameView.replacePage(maintroopscreen);
        maintroopscreen.buildTroopPanel();
    }
}
