/*
 * Handles taps on a slot of a FormationView, the battleSlots counterpart of
 * FormationSlotClickListener, sharing selectedHero, selectedIndex2 and selectable with
 * HeroClickListener. A slot is refused with a message when a current item exists and its hasPos
 * rejects the index, and ignored when out of range or when canUseSkillTier rejects it. With
 * selectable on, the tap records the slot or settles the pending hero there; otherwise taps
 * select, swap or clear slots. Each settled tap turns selectable off, clears the list highlight
 * and refreshes the grid, list and matrix info.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.ItemInfo;

final class SlotClickListener implements View.OnClickListener
{

    final FormationView panel;
    final int slot;

    SlotClickListener(FormationView formationview, int i)
    {
        panel = formationview;
        slot = i;
    }

    @Override
    public final void onClick(View view)
    {
        GameView.playScaleAnimation(view, 1.1F);
        if(GameDataLoader.currentBattle != null)
        {
            ItemInfo matrixItem = GameDataLoader.currentBattle.currentItem();
            // A null current item skips the hasPos check.
            if(matrixItem != null && !matrixItem.hasPos(slot))
            {
                GameView.showText(R.string.TEXT_MATRIX_INVALID_POS);
            } else
            {
                int slots[] = GameDataLoader.currentBattle.battleSlots;
                if(slot >= 0 && slot < slots.length && GameDataLoader.currentBattle.canUseSkillTier(slot))
                    if(panel.selectable)
                    {
                        if(panel.selectedHero == null)
                        {
                            panel.selectedIndex2 = slot;
                        } else
                        {
                            // The battle unit itself is stored as 0x7fffffff, not by heroId.
                            int i = panel.selectedHero.heroId;
                            if(panel.selectedHero == GameDataLoader.currentBattle)
                                i = 0x7fffffff;
                            // The pending hero already stands on a slot, so that slot and the
                            // tapped one swap through sendCommand.
                            if(panel.selectedIndex2 >= 0 && panel.selectedIndex2 < slots.length)
                            {
                                FormationView.sendCommand((byte)slot, (byte)panel.selectedIndex2);
                            } else
                            if(slots[slot] != 0x7fffffff)
                            {
                                // The 0x7fffffff slot is never overwritten; a positive occupant is
                                // removed before sendSetHero.
                                if(slots[slot] > 0)
                                    FormationView.sendRemoveHero(slot);
                                FormationView.sendSetHero((byte)slot, i);
                            }
                            panel.selectedHero = null;
                            panel.selectedIndex2 = -1;
                        }
                        panel.selectable = false;
                        LinearLayout linearlayout1 = (LinearLayout)panel.findViewById(0x98968d);
                        if(linearlayout1 != null)
                            FormationView.highlightSelected(linearlayout1, null);
                        panel.refreshHeroGrid();
                        panel.refreshHeroList();
                        panel.refreshMatrixInfo();
                    } else
                    {
                        // Example: tap slot 2 then slot 0 and sendCommand(2, 0) runs; tap slot 2
                        // twice and sendRemoveHero(2) runs.
                        if(panel.selectedIndex2 < 0)
                        {
                            panel.selectedIndex2 = slot;
                        } else
                        if(panel.selectedIndex2 == slot)
                        {
                            // The battle unit's own slot cannot be cleared; the early return also
                            // skips the refresh and keeps the slot selected.
                            if(slots[slot] == 0x7fffffff)
                            {
                                GameView.showText(R.string.TEXT_CANNOT_REMOVE_PLAYER);
                                return;
                            }
                            panel.selectedIndex2 = -1;
                            panel.selectedHero = null;
                            FormationView.sendRemoveHero(slot);
                        } else
                        {
                            FormationView.sendCommand((byte)panel.selectedIndex2, (byte)slot);
                            panel.selectedIndex2 = -1;
                            panel.selectedHero = null;
                        }
                        panel.selectable = false;
                        LinearLayout linearlayout = (LinearLayout)panel.findViewById(0x98968d);
                        if(linearlayout != null)
                            FormationView.highlightSelected(linearlayout, null);
                        panel.refreshHeroGrid();
                        panel.refreshHeroList();
                        panel.refreshMatrixInfo();
                    }
            }
        }
    }
}
