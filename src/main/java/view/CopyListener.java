/*
 * Handles the copy button. It posts message 20032 for the overlay, then either starts the target
 * stage directly or asks the UI handler to show stage records, depending on the battle level.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class CopyListener implements View.OnClickListener {
   CopyListener(SweepOverlay overlay) {
      this.owner = overlay;
   }

   public final void onClick(View view) {
      GameView.playScaleAnimation(view, 1.1F);
      Message message = GameView.battleHandler.obtainMessage(20032, this.owner.self());
      GameView.battleHandler.sendMessage(message);
      int stageKey;
      if(this.owner.target != null) {
         // Levels below 5 start the stage directly; for example, mapId 3 and id 7 give the key
         // 3<<16|7 = 196615. The two parts stay separate only while id is below 65536.
         if(GameDataLoader.currentBattle.level < 5) {
            // map id in the high 16 bits, stage id in the low bits
            stageKey = this.owner.target.mapId << 16 | this.owner.target.id;
            GameDataLoader.beginStep(this.owner.target.mgId, stageKey, (byte)0);
         } else {
            Message recordsMessage = GameView.uiHandler.obtainMessage(20045, this.owner.target);
            GameView.uiHandler.sendMessage(recordsMessage);
         }
      }

   }

   final SweepOverlay owner;
}
