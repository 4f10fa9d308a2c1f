/*
 * Uses the gem box in the panel's selected slot by sending a type-3 gem command, which is queued,
 * reported with true and executed locally. The slot's view, at id 800000 + selectedSlot, then
 * plays the push_down_out animation. PushDownAnimationListener performs the redraw when the
 * animation ends.
 */
package view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import libs.duoku.R;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameCommand;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.ItemData;
import ralronia.model.ConfigEntry;

final class ItemUseClickListener implements View.OnClickListener {
    final EquipUpgradeView panel;
    final BattleUnit item;
    final ItemData slot;
    final ConfigEntry gemBox;

    ItemUseClickListener(EquipUpgradeView panel, BattleUnit unit, ItemData slot, ConfigEntry gemBox) {
        this.panel = panel;
        this.item = unit;
        this.slot = slot;
        this.gemBox = gemBox;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        // heroPos stays -1 for the player's own unit. Otherwise it is the hero's card index in the
        // current battle.
        byte heroPos = -1;
        if (!this.item.isSelf()) {
            heroPos = (byte) GameDataLoader.currentBattle.indexOfCard(this.item.heroId);
        }
        // gemBox is read with no null check, so this listener needs a non-null gem box.
        GameCommand command = GameCommand.createGem((byte) 3, (byte) this.slot.subType, heroPos, (byte) this.panel.selectedSlot, (short) this.gemBox.id, GameDataLoader.playerId);
        GameCommand.backlog.addElement(command);
        GameDataLoader.sendLogReport(true, (byte) 4);
        command.execute();
        LayeredBackgroundLayout gemLayout = (LayeredBackgroundLayout) this.panel.rootView().findViewById(800000 + this.panel.selectedSlot);
        // If the slot view is missing, the command has still run but no animation or redraw
        // follows.
        if (gemLayout != null) {
            Animation anim = AnimationUtils.loadAnimation(GameView.appContext, R.anim.push_down_out);
            anim.setAnimationListener(new PushDownAnimationListener(this, gemLayout));
            gemLayout.setAnimation(anim);
        }
    }
}
