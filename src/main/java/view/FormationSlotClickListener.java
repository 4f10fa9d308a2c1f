/*
 * Handles taps on a position column of FormationView2, sharing selectedHero, selectedSlot and
 * placing with HeroSlotClickListener. With placing on, a tap records the slot or settles the
 * pending hero there; otherwise taps select, swap or clear slots. Each settled tap turns placing
 * off, clears the list highlight and rebuilds the columns with refreshPositions.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class FormationSlotClickListener
    implements android.view.View.OnClickListener
{

    final FormationView2 formation;
    final int slot;

    FormationSlotClickListener(FormationView2 formationview2, int i)
    {
        formation = formationview2;
        slot = i;
    }

    @Override
    public final void onClick(View view)
    {
        GameView.playScaleAnimation(view, 1.1F);
        if(GameDataLoader.currentBattle != null)
        {
            int slots[] = GameDataLoader.currentBattle.reserveSlots;
            // A slot outside reserveSlots makes the tap do nothing, as does a missing current
            // battle.
            if(slot >= 0 && slot < slots.length)
                if(formation.placing)
                {
                    if(formation.selectedHero == null)
                    {
                        formation.selectedSlot = slot;
                    } else
                    {
                        // The battle unit itself sits in reserveSlots as 0x7fffffff, not under its
                        // heroId.
                        int i = formation.selectedHero.heroId;
                        if(formation.selectedHero == GameDataLoader.currentBattle)
                            i = 0x7fffffff;
                        // An in-range selectedSlot means the pending hero already stands on a
                        // slot, so the two positions swap instead of placing it twice.
                        if(formation.selectedSlot >= 0 && formation.selectedSlot < slots.length)
                        {
                            FormationView2.swapPositions((byte)slot, (byte)formation.selectedSlot);
                        } else
                        if(slots[slot] != 0x7fffffff)
                        {
                            // The 0x7fffffff slot is never overwritten; a positive occupant is
                            // removed before placeHero runs.
                            if(slots[slot] > 0)
                                FormationView2.removeHero(slot);
                            FormationView2.placeHero((byte)slot, i);
                        }
                        formation.selectedHero = null;
                        formation.selectedSlot = -1;
                    }
                    formation.placing = false;
                    LinearLayout linearlayout1 = (LinearLayout)formation.findViewById(0x98968d);
                    if(linearlayout1 != null)
                        FormationView2.highlightSelected(linearlayout1, null);
                    formation.refreshPositions();
                } else
                {
                    // Example: tap slot 2, then slot 0, and swapPositions(2, 0) runs with the
                    // selection reset to -1.
                    if(formation.selectedSlot < 0)
                    {
                        formation.selectedSlot = slot;
                    } else
                    if(formation.selectedSlot == slot)
                    {
                        // The battle unit's own slot cannot be cleared; the early return also
                        // skips the refresh, so that slot stays selected.
                        if(slots[slot] == 0x7fffffff)
                        {
                            GameView.showText(R.string.TEXT_CANNOT_REMOVE_PLAYER);
                            return;
                        }
                        formation.selectedSlot = -1;
                        formation.selectedHero = null;
                        FormationView2.removeHero(slot);
                    } else
                    {
                        FormationView2.swapPositions((byte)formation.selectedSlot, (byte)slot);
                        formation.selectedSlot = -1;
                        formation.selectedHero = null;
                    }
                    formation.placing = false;
                    LinearLayout linearlayout = (LinearLayout)formation.findViewById(0x98968d);
                    if(linearlayout != null)
                        FormationView2.highlightSelected(linearlayout, null);
                    formation.refreshPositions();
                }
        }
    }
}
