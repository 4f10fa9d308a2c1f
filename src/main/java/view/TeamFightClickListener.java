/*
 * Starts the team fight for one stage and is bound to the leader's fight button in
 * TeamFormationView. When any of the three slots is empty, a TeamNotFullDialog asks for
 * confirmation and starts the same step itself. Otherwise the button is disabled and the step
 * begins at once.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;
import ralronia.model.Formation;
import ralronia.model.Stage;

final class TeamFightClickListener
implements View.OnClickListener
{
final TeamFormationView view;
final Stage team;

TeamFightClickListener(TeamFormationView paramTeamFormationView, Stage paramStage)
{
this.view = paramTeamFormationView;
this.team = paramStage;
}

@Override
public final void onClick(View paramView)
{
  GameView.playScaleAnimation(paramView, 1.1F);
  Formation localFormation = this.view.team;
  boolean bool = localFormation.leader != null
      && localFormation.member1 != null
      && localFormation.member2 != null;

  if (!bool)
  {
    TeamNotFullDialog localTeamNotFullDialog = new TeamNotFullDialog(this, GameView.appContext, TextTable.getText(R.string.TEXT_ASK_TEAM_NOT_FULL));
    GameView.showInfoDialog(localTeamNotFullDialog);
  }
  else
  {
    paramView.setEnabled(false);
    // map id in the high 16 bits, stage id in the low 16 bits
    int i = this.team.mapId << 16 | this.team.id;
    // The stage id has to fit in 0..65535 so it does not overlap the map id. For example, mapId 3
    // and id 7 pack to 196615 (0x00030007).
    GameDataLoader.beginStep(this.team.mgId, i, (byte)5);
  }
}
}
