/*
 * Handles a tap on the create-mine control: it stamps the activity time, runs a chain of checks
 * that each end with a message, and queues a server request only when every check passes.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class MineCreateClickListener
  implements View.OnClickListener
{
  final MineView owner;

  MineCreateClickListener(MineView owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onClick(View view)
  {
    GameView.lastActivityTime = System.currentTimeMillis();
    if (GameDataLoader.currentBattle == null) {
      return;
    }
    // A mine created within the last 600000 ms (ten minutes), measured against
    // GameDataLoader.lastTimeMillis, still counts as existing and blocks a new one.
    if ((this.owner.currentMine != null) && (GameDataLoader.lastTimeMillis - this.owner.currentMine.createdTime <= 600000L)) {
      GameView.showText(R.string.TEXT_MINE_EXIST);
    }
    else if (GameDataLoader.currentBattle.statByType((byte)10) < 40) {
      GameView.showText(R.string.TEXT_MINE_CREATE_LEVEL);
    }
    else {
      int count = GameDataCache.getItemCount(GameDataLoader.currentBattle.heroId, 2147483647, 14);
      // The count is compared to a limit that GameDataCache maps from the VIP level; at or over
      // the limit, creation is refused.
      int limit = GameDataCache.getMappedValue(14, GameDataLoader.currentBattle.vipLevel);
      if (count >= limit) {
        GameView.showText(R.string.TEXT_MINE_CREATE_COUNT);
      }
      else if (GameDataLoader.currentBattle.statByType((byte)15) < 50) {
        GameView.showText(R.string.TEXT_MINE_CREATE_MONEY);

        // Besides the message, a charge dialog opens for this MineView's type.
        GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext, this.owner.type));
      }
      else {
        GameView.queueMessage(GameDataLoader.buildAcceptUrl());
      }
    }
  }
}
