/*
 * Handles the sweep button. It checks the total energy cost against the player's energy, and
 * either reports the shortfall or starts a timed run of sweeps.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class SweepListener implements View.OnClickListener {
   SweepListener(SweepOverlay overlay) {
      this.owner = overlay;
   }

   @Override
   public final void onClick(View view) {
      GameView.playScaleAnimation(view, 1.1F);
      // A sweep needs a battle, a target stage and a positive count.
      if(GameDataLoader.currentBattle != null && this.owner.target != null && this.owner.sweepCount > 0) {
         // Total cost is the count times the stage cost; for example, 3 sweeps × 6 energy = 18.
         int stuff = this.owner.sweepCount * this.owner.target.reqEnergy;
         // If combo is 15, then 15 < 18, so the toast and popup show the needed 18.
         if(GameDataLoader.currentBattle.combo < stuff) {
            GameView.showToast(TextTable.formatTextWithArg(R.string.TIPS_NOT_ENOUGH_ENERGY, String.valueOf(stuff)));
            GameView.showPopup(LackDialog.TYPE_ENERGY, stuff, 20001, this.owner.self());
         } else {

            // The first sweep ends after the mapped value for the VIP level, converted from
            // seconds to milliseconds. refreshContent restarts this timer for each later sweep.
            this.owner.endTime = System.currentTimeMillis() + (long)(GameDataCache.getMappedValue(10, GameDataLoader.currentBattle.vipLevel) * 1000);
            this.owner.sweeping = true;
            this.owner.remainingSweeps = this.owner.sweepCount;
            this.owner.showConfirmPanel();
         }
      }

   }

   final SweepOverlay owner;
}
