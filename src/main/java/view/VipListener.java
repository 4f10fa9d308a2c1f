/*
 * Handles the VIP button. It posts message 20032 with the overlay to the battle handler, then
 * message 20036, with no payload, to the UI handler, in that order.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;

final class VipListener implements View.OnClickListener {
   VipListener(SweepOverlay overlay) {
      this.owner = overlay;
   }

   @Override
   public final void onClick(View view) {
      GameView.playScaleAnimation(view, 1.1F);
      Message message = GameView.battleHandler.obtainMessage(20032, this.owner.self());
      GameView.battleHandler.sendMessage(message);
      Message vipMessage = GameView.uiHandler.obtainMessage(20036);
      GameView.uiHandler.sendMessage(vipMessage);
   }

   final SweepOverlay owner;
}
