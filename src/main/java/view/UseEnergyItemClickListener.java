/*
 * Uses one energy item from the player's bag. In order, it checks that the bag holds special type
 * 121 items, that energy is under the table 9 cap for the VIP level, and that such an item can be
 * found. It shows a message at the first failed check. On success it disables the clicked view,
 * adds a bag command for that item to the backlog without executing it here, and logs the use.
 */
package view;

import android.view.View;

import libs.duoku.R;

import ralronia.guide.GameCommand;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.ItemData;

final class UseEnergyItemClickListener implements View.OnClickListener {

    final PlayerInfoPanel panel;



    UseEnergyItemClickListener(PlayerInfoPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        GameView.lastActivityTime = System.currentTimeMillis();
        if (GameDataLoader.currentBattle != null &&
            GameDataLoader.currentBattle.equipBox != null)
        {
            if (GameDataLoader.currentBattle.equipBox
                    .sumSpecial((byte)121) <= 0)
            {
                GameView.showText(R.string.TEXT_NO_ENERGY_ITEM);
            } else
            {
                if (GameDataLoader.currentBattle.energy >= GameDataCache
                        .getMappedValue(9,
                                GameDataLoader.currentBattle.vipLevel))
                {
                    GameView.showText(R.string.TEXT_NO_NEED_RECOVER);
                } else
                {
                    ItemData energyItem = GameDataLoader.currentBattle
                            .equipBox
                            .findSpecial((byte)121);
                    if (energyItem == null)
                    {
                        GameView.showText(R.string.TEXT_NO_ENERGY_ITEM);
                    } else
                    {
                        // Disabling the view blocks repeat clicks while the command waits in the
                        // backlog; this listener never enables it again.
                        view.setEnabled(false);
                        GameCommand command = GameCommand.createBag((byte)5,
                                (byte)0,
                                (byte)-1,
                                GameDataLoader.currentBattle.heroId,
                                energyItem.id);
                        GameCommand.backlog.addElement(command);
                        GameDataLoader.sendLogReport(false, (byte)4);
                    }
                }
            }
        }
    }
}
