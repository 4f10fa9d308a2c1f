/*
 * Handles the energy-recover button by choosing, in order, among a "no need" message, a charge
 * tip, a purchase-limit tip, a confirmation dialog or an immediate purchase. The purchase path
 * queues a shop command, logs it, rebuilds the panel and plays a sound. RecoverConfirmDialog runs
 * these same steps once the player confirms.
 */
package view;

import android.view.View;

import libs.duoku.R;

import ralronia.guide.GameCommand;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;

final class EnergyRecoverClickListener implements View.OnClickListener {

    final PlayerInfoPanel panel;



    EnergyRecoverClickListener(PlayerInfoPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        if (GameDataLoader.currentBattle != null) {
            int currentEnergy = GameDataLoader.currentBattle.energy;
            // The energy cap comes from mapped table 9 indexed by VIP level; at or above it,
            // nothing is bought.
            int maxEnergy = GameDataCache.getMappedValue(9, GameDataLoader.currentBattle.vipLevel);
            if (currentEnergy >= maxEnergy) {
                GameView.showText(R.string.TEXT_NO_NEED_RECOVER);
            } else {
                // When getMaxStamina exceeds stat 15, only the charge tip is shown and the count
                // and energy checks below are skipped.
                if (GameDataLoader.currentBattle.getMaxStamina() > GameDataLoader.currentBattle
                        .statByType((byte) 15)) {
                    GameView.showInfoDialog(new ChargeTipDialog(
                            GameView.appContext, panel.type));
                } else {
                    // Purchases counted so far are compared with the table 13 cap for the VIP
                    // level; at or above the cap, the tip shows that cap value.
                    int currentCount = GameDataCache.getItemCount(
                            GameDataLoader.currentBattle.heroId,
                            Integer.MAX_VALUE, 13);
                    int maxCount = GameDataCache.getMappedValue(13,
                            GameDataLoader.currentBattle.vipLevel);
                    if (currentCount >= maxCount) {
                        GameView.showInfoDialog(new ChargeTipDialog(
                                GameView.appContext,
                                TextTable.formatTextWithArg(
                                        R.string.TIPS_REACH_MAX_COUNT,
                                        String.valueOf(maxCount)), panel.type));
                    } else if (currentEnergy > (maxEnergy/2)) {
                        GameView.showInfoDialog(new RecoverConfirmDialog(this,
                                GameView.appContext, TextTable.getText(R.string.TEXT_ASK_RECOVER)));
                    } else {
                        GameCommand command = GameCommand.createShop(
                                (byte)13,
                                (byte)0,
                                (byte)0,
                                (short)41,
                                (short)0,
                                GameDataLoader.currentBattle.heroId);
                        // The command is executed locally and also added to the backlog, and the
                        // panel is rebuilt only after it has run.
                        command.execute();
                        GameCommand.backlog.addElement(command);
                        GameDataLoader.sendLogReport(true, (byte)6);
                        panel.buildContent();
                        SoundManager.playEffect(24, 0);
                    }
                }
            }
        }
    }
}
