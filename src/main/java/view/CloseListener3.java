/*
 * Handles a close button by posting message 20032, which carries the owning overlay, to the battle
 * handler.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

final class CloseListener3 implements View.OnClickListener {
   final SweepOverlay owner;

   @Override
   public final void onClick(View view) {
      GameView.playScaleAnimation(view, 1.1F);
      Message msg = GameView.battleHandler.obtainMessage(20032, this.owner.self());
      GameView.battleHandler.sendMessage(msg);
   }

   CloseListener3(SweepOverlay overlay) {
      this.owner = overlay;
   }
}
