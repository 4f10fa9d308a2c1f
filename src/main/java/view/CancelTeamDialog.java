/*
 * Confirmation dialog raised by CancelTeamClickListener. Its click handler closes the dialog,
 * queues a request and switches page. If the formation view still holds a team, it then opens a
 * MainTroopScreen for that team's map and instance.
 */
package view;

import android.content.Context;
import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class CancelTeamDialog extends GemDialog
{
final CancelTeamClickListener parent;

CancelTeamDialog(CancelTeamClickListener paramListener, Context paramContext, String paramString)
{
  super(paramContext, paramString);
  this.parent = paramListener;
}

@Override
public final void onClick(View paramView)
{
  GameView.playScaleAnimation(paramView, 1.1F);
  close();
  GameView.queueMessage(GameDataLoader.buildRequestOp3());
  MainActivity.gameView.switchPage((HeroSlotLayout)this);
  if (this.parent.view.team != null)
  {
    // The team is read through parent.view when the dialog is clicked, so it is whatever Formation
    // the view holds then, not when the dialog was created.
    MainTroopScreen localMainTroopScreen = new MainTroopScreen(GameView.appContext, this.parent.view.team.mapId, this.parent.view.team.instanceId);
    MainActivity.gameView.replacePage(localMainTroopScreen);
    localMainTroopScreen.buildTroopPanel();
  }
}
}
