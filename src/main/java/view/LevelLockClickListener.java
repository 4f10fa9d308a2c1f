/*
 * Handles a tap on a level-gated button: below level 25 it resets loader state and shows the
 * minimum-level tip, otherwise it posts 20065 with the host's self() to the battle handler and
 * 20049 to the UI handler.
 */
package view;

import android.os.Message;
import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class LevelLockClickListener implements View.OnClickListener {
  final DragonSpringPanel host;

  LevelLockClickListener(DragonSpringPanel host) {
    this.host = host;
  }

  @Override
  public final void onClick(View v) {
    GameView.lastActivityTime = System.currentTimeMillis();
    // 0x19 is 25, the same figure shown in the tip text.
    if (GameDataLoader.currentBattle.level < 0x19) {
      GameDataLoader.resetState();
      GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_MIN_OPEN_LEVEL, "25"));
    } else {
      Message msg1 = GameView.battleHandler.obtainMessage(20065, host.self());
      GameView.battleHandler.sendMessage(msg1);
      msg1 = GameView.uiHandler.obtainMessage(20049);
      GameView.uiHandler.sendMessage(msg1);
    }
  }
}
