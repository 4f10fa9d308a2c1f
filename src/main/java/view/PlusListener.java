/*
 * Raises the overlay's sweep count by one, with no upper bound, and refreshes the digits and fee
 * line.
 */
package view;

import android.view.View;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class PlusListener implements View.OnClickListener {
   PlusListener(SweepOverlay overlay) {
      this.owner = overlay;
   }

   @Override
   public final void onClick(View view) {
      GameView.playScaleAnimation(view, 1.1F);
      // Nothing changes unless both a battle and a target stage exist.
      if(GameDataLoader.currentBattle != null) {
         if(this.owner.target != null) {
            ++this.owner.sweepCount;
            this.owner.refreshCount(this.owner.sweepCount);
            this.owner.updateFeeText();
         }
      }

   }

   final SweepOverlay owner;
}
