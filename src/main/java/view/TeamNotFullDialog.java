/*
 * Confirmation shown by TeamFightClickListener when the team is not full. Confirming disables the
 * clicked button, closes the dialog and starts the fight step with the same packed map and stage
 * id.
 */
package view;

import android.content.Context;
import android.view.View;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class TeamNotFullDialog extends GemDialog
{
final TeamFightClickListener parent;

TeamNotFullDialog(TeamFightClickListener paramListener, Context paramContext, String paramString)
{
  super(paramContext, paramString);
  this.parent = paramListener;
}

@Override
public final void onClick(View paramView)
{
  GameView.playScaleAnimation(paramView, 1.1F);
  paramView.setEnabled(false);
  close();
  int j = this.parent.team.mapId << 16 | this.parent.team.id;
  GameDataLoader.beginStep(this.parent.team.mgId, j, (byte)5);
}
}
