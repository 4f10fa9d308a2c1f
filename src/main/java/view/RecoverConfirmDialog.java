/*
 * Confirmation dialog that EnergyRecoverClickListener opens when energy is above half its cap.
 * Confirming closes the dialog and runs the listener's direct purchase steps: execute and backlog
 * the shop command, log, rebuild the listener's panel and play the sound.
 */
package view;

import android.content.Context;
import android.view.View;

import ralronia.guide.GameCommand;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.SoundManager;

final class RecoverConfirmDialog extends GemDialog {

    final EnergyRecoverClickListener owner;



    RecoverConfirmDialog(
            EnergyRecoverClickListener _owner, Context context, String text)
    {
        super(context, text);
        owner = _owner;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        close();
        GameCommand command = GameCommand.createShop((byte)13, (byte)0, (byte)0, (short)41, (short)0, GameDataLoader.currentBattle.heroId);
        command.execute();
        GameCommand.backlog.addElement(command);
        GameDataLoader.sendLogReport(true, (byte)6);
        owner.panel.buildContent();
        SoundManager.playEffect(24, 0);
    }
}
