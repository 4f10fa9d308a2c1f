/*
 * Lowers the overlay's sweep count by one, never going below 1, and refreshes the digits and fee
 * line.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class MinusListener implements View.OnClickListener {
   MinusListener(SweepOverlay overlay) {
      this.owner = overlay;
   }

   @Override
   public final void onClick(View view) {
      GameView.playScaleAnimation(view, 1.1F);
      // At a count of 1, the tap only plays the animation.
      if(this.owner.sweepCount > 1) {
         --this.owner.sweepCount;
         this.owner.refreshCount(this.owner.sweepCount);
         this.owner.updateFeeText();
      }

   }

   final SweepOverlay owner;
}
