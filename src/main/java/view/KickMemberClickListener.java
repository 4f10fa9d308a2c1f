/*
 * Kicks a team member. It disables the clicked button, removes the member from the local Formation
 * and redraws the slots, then queues the server request for that member's id.
 */
package view;

import android.view.View;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.model.PlayerProfile;

final class KickMemberClickListener implements View.OnClickListener
{
final TeamFormationView view;
final PlayerProfile user;

KickMemberClickListener(TeamFormationView paramTeamFormationView, PlayerProfile paramUser)
{
  this.view = paramTeamFormationView;
  this.user = paramUser;
}

@Override
public final void onClick(View paramView)
{
  GameView.playScaleAnimation(paramView, 1.1F);
  // The button is disabled first so that repeated taps cannot queue the request twice.
  paramView.setEnabled(false);
  this.view.removeMember(this.user.id);
  GameView.queueMessage(GameDataLoader.buildOp2Url(this.user.id));
}
}
