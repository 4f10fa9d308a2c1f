/*
 * Handles the cancel button of the sweep progress panel. It clears the overlay's sweeping flag and
 * rebuilds the count controls, keeping the current sweep count.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.GameView;

final class CancelListener implements View.OnClickListener {
   CancelListener(SweepOverlay overlay) {
      this.owner = overlay;
   }

   @Override
   public final void onClick(View view) {
      GameView.playScaleAnimation(view, 1.1F);
      // Once this is false, refreshContent does no more timed work. remainingSweeps and endTime
      // keep their values until the next sweep starts.
      this.owner.sweeping = false;
      LinearLayout btnContainer = (LinearLayout)this.owner.findViewById(800014);
      if(btnContainer != null) {
         btnContainer.removeAllViews();
         this.owner.buildCountControls(btnContainer);
      }

   }

   final SweepOverlay owner;
}
