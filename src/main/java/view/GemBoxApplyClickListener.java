/*
 * Puts a chosen gem into the panel's selected gem slot. It sends the commands, then rebuilds that
 * slot's on-screen entry as the gem icon followed by its name. If a gem box is given, its type-3
 * command is queued, reported and executed first. The new gem then gets a queued type-0 command
 * and an executed type-1 command. The rebuild reads the slot view at id 800000 + selectedSlot and
 * finishes by refreshing the hero portraits in skill mode and the gem list.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import libs.duoku.R;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameCommand;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.ItemData;
import ralronia.guide.TextTable;
import ralronia.model.ConfigEntry;

final class GemBoxApplyClickListener implements View.OnClickListener {
    final EquipUpgradeView panel;
    final BattleUnit item;
    final ConfigEntry gemBox;
    /**
     * Its subType goes into every gem command, and getSubItem(selectedSlot) supplies the name that
     * is displayed.
     */
    final ItemData gemSlot;
    /**
     * The gem being placed: its id goes into the commands, and its icon and second attribute are
     * displayed.
     */
    final ItemData targetSlot;

    GemBoxApplyClickListener(EquipUpgradeView panel, BattleUnit item, ConfigEntry gemBox, ItemData gemSlot, ItemData targetSlot) {
        this.panel = panel;
        this.item = item;
        this.gemBox = gemBox;
        this.gemSlot = gemSlot;
        this.targetSlot = targetSlot;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        // A negative selectedSlot means no slot has been chosen yet.
        if (this.panel.selectedSlot < 0) {
            GameView.showText(R.string.TEXT_CHOOSE_GEM_BOX);
            return;
        } else if (GameDataLoader.currentBattle == null || GameDataLoader.currentBattle.equipBox == null) {
            return;
        } else {
            // Slot views use ids 800000 plus the slot index, so slot 2 is 800002. If the view is
            // missing, no command is sent.
            LayeredBackgroundLayout gemLayout = (LayeredBackgroundLayout) this.panel.rootView().findViewById(800000 + this.panel.selectedSlot);
            if (gemLayout != null) {
                byte heroPos = -1;
                if (!this.item.isSelf()) {
                    heroPos = (byte) GameDataLoader.currentBattle.indexOfCard(this.item.heroId);
                }
                GameCommand command;
                // When a gem box is given, its command runs before the new gem's commands, and its
                // report passes true, unlike the later one.
                if (this.gemBox != null) {
                    command = GameCommand.createGem((byte) 3, (byte) this.gemSlot.subType, heroPos, (byte) this.panel.selectedSlot, (short) this.gemBox.id, GameDataLoader.playerId);
                    GameCommand.backlog.addElement(command);
                    GameDataLoader.sendLogReport(true, (byte) 4);
                    command.execute();
                }
                // Type 0 is only queued and reported. The matching type-1 command with the same
                // arguments is the one executed locally.
                command = GameCommand.createGem((byte) 0, (byte) this.gemSlot.subType, heroPos, (byte) this.panel.selectedSlot, (short) this.targetSlot.id, GameDataLoader.playerId);
                GameCommand.backlog.addElement(command);
                GameDataLoader.sendLogReport(false, (byte) 4);
                command = GameCommand.createGem((byte) 1, (byte) this.gemSlot.subType, heroPos, (byte) this.panel.selectedSlot, (short) this.targetSlot.id, GameDataLoader.playerId);
                command.execute();
                ConfigEntry subItem = this.gemSlot.getSubItem(this.panel.selectedSlot);
                if (subItem != null) {
                    LinearLayout parent = (LinearLayout) gemLayout.getParent();
                    if (parent != null) {
                        // Clearing the parent and re-adding gemLayout first keeps the icon ahead
                        // of the new text lines.
                        parent.removeAllViews();
                        gemLayout.setBackgroundResource(GameUtils.getCardIcon(this.targetSlot));
                        parent.addView(gemLayout, -2, -2);

                        // The name is split on the TEXT_LEVEL2 text. With two or more parts, line1
                        // puts that text back after the first part and appends the rest, so parts
                        // A and B give A, the level text, then B.
                        String[] nameParts = GameUtils.splitString(subItem.name, TextTable.getText(R.string.TEXT_LEVEL2));
                        if (nameParts != null && nameParts.length >= 2) {
                            String line1 = nameParts[0] + TextTable.getText(R.string.TEXT_LEVEL2);
                            for (int i = 1; i < nameParts.length; i++) {
                                line1 = line1 + nameParts[i];
                            }
                            StyledTextView txt1 = new StyledTextView(GameView.appContext, line1);
                            parent.addView(txt1, -2, -2);
                            String line2 = GameUtils.buildAttrText(this.targetSlot.attrType2, this.targetSlot.attrValue2);
                            StyledTextView txt2 = new StyledTextView(GameView.appContext, line2);
                            parent.addView(txt2, -2, -2);
                        } else {
                            StyledTextView txt = new StyledTextView(GameView.appContext);
                            txt.setText(subItem.name);
                            parent.addView(txt, -2, -2);
                        }
                        this.panel.showHeroPortraits(this.item, HeroSlotLayout.MODE_SKILL);
                        this.panel.refreshGemList();
                    }
                }
            }
        }
    }
}
