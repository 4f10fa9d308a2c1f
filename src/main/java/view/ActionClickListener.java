/*
 * Handles clicks on FormationView2's button with id 1000001: it pulses the button, calls
 * switchPage with the formation's self(), then replaces the page with a MainTroopScreen and builds
 * its troop panel.
 */
package view;

import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameView;

final class ActionClickListener implements View.OnClickListener
{

    final FormationView2 formation;
    final int groupId;
    final byte memberId;

    ActionClickListener(FormationView2 formationview2, int i, byte byte0)
    {
        formation = formationview2;
        groupId = i;
        memberId = byte0;
    }

    @Override
    public final void onClick(View view)
    {
        GameView.playScaleAnimation(view, 1.1F);
        MainActivity.gameView.switchPage(formation.self());
        // groupId and memberId are the ids given to FormationView2's constructor, the same values
        // ConfirmClickListener reads from teamId and teamType.
        MainTroopScreen maintroopscreen = new MainTroopScreen(GameView.appContext, groupId, memberId);
        MainActivity.gameView.replacePage(maintroopscreen);
        maintroopscreen.buildTroopPanel();
    }
}
