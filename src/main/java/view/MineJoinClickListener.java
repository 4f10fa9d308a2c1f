/*
 * Handles a tap on a listed mine to join it as a helper. The checks run in order: own mine,
 * already a helper, all three slots taken, older than ten minutes by server time, the type-10 stat
 * below 20, and a five-minute cooldown shared through the static MineView.lastRefreshTime. Only
 * when every check passes is the player written into the group locally and a request queued.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.model.HelperGroup;

final class MineJoinClickListener
  implements View.OnClickListener
{
  final HelperGroup mine;
  final MineView owner;

  MineJoinClickListener(MineView owner, HelperGroup mine)
  {
    this.owner = owner;
    this.mine = mine;
  }

  @Override
  public final void onClick(View view)
  {
    GameView.lastActivityTime = System.currentTimeMillis();
    if ((this.mine == null) || (GameDataLoader.currentBattle == null)) {
      return;
    }
    if (GameDataLoader.currentBattle.heroId == this.mine.id) {
      GameView.showText(R.string.TEXT_JOIN_MY_MINE);
    } else {
      int playerId = GameDataLoader.currentBattle.heroId;
      // The player counts as joined if any of the three helper slots holds their id.
      boolean alreadyJoined = this.mine.firstHelper == playerId ? true : this.mine.secondHelper == playerId ? true : this.mine.thirdHelper == playerId;
      if (alreadyJoined)
        GameView.showText(R.string.TEXT_JOIN_MINE_ALREADY);
      else if ((this.mine.firstHelper > 0) && (this.mine.secondHelper > 0) && (this.mine.thirdHelper > 0)) {
        GameView.showText(R.string.TEXT_MINE_IS_FULL);
      } else if (GameUtils.getServerTime() - this.mine.createdTime > 600000L) {
        GameView.showText(R.string.TEXT_MINE_IS_EXPIRE);
      } else if (GameDataLoader.currentBattle.statByType((byte)10) < 20) {
        GameView.showText(R.string.TEXT_MINE_JOIN_LEVEL);
      } else {
        long now = System.currentTimeMillis();
        if (now - MineView.lastRefreshTime <= 300000L) {
          GameView.showText(R.string.TEXT_INTEVAL_JOIN_MINE);
        } else {
          // take the first free helper slot
          HelperGroup group = this.mine;
          int helperId = GameDataLoader.currentBattle.heroId;
          // The full check above ensures at least one slot is zero or less, and the else-if chain
          // fills only the first such slot.
          if (group.firstHelper <= 0)
            group.firstHelper = helperId;
          else if (group.secondHelper <= 0)
            group.secondHelper = helperId;
          else if (group.thirdHelper <= 0)
            group.thirdHelper = helperId;
          // Because the field is static, stamping the time here starts the cooldown for every
          // MineJoinClickListener.
          MineView.lastRefreshTime = now;
          GameView.queueMessage(GameDataLoader.buildCancelUrl(this.mine.id));
        }
      }
    }
  }
}
