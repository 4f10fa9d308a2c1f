/*
 * Handles taps on a hero entry in FormationView2's list, sharing selectedSlot and placing with
 * FormationSlotClickListener. A tap after a slot was picked in slot mode places or swaps the hero
 * there; otherwise the hero becomes pending, placing turns on and the entry stays highlighted
 * until a slot is tapped.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class HeroSlotClickListener
    implements android.view.View.OnClickListener
{

    final FormationView2 formation;
    final BattleUnit hero;
    final LinearLayout column;

    HeroSlotClickListener(FormationView2 formationview2, BattleUnit battleunit, LinearLayout linearlayout)
    {
        formation = formationview2;
        hero = battleunit;
        column = linearlayout;
    }

    @Override
    public final void onClick(View view)
    {
        GameView.playScaleAnimation(view, 1.1F);
        if(hero == null || GameDataLoader.currentBattle == null)
        {
            return;
        } else
        {
            int i = hero.heroId;
            if(hero == GameDataLoader.currentBattle)
                i = 0x7fffffff;
            formation.selectedHero = hero;
            int j = formation.selectedSlot;
            // selectedSlot becomes the hero's current slot, or -1 if it stands nowhere, while j
            // keeps the slot picked before.
            formation.selectedSlot = FormationView2.getHeroPos(formation, i);
            boolean flag = formation.placing;
            formation.placing = true;
            int slots[] = GameDataLoader.currentBattle.reserveSlots;
            // No earlier slot, or a hero already pending: only record and highlight this hero.
            if(j < 0 || formation.selectedSlot >= slots.length || flag)
            {
                FormationView2.highlightSelected(column, view);
                formation.refreshPositions();
                return;
            }
            // Example: j = 1 with slots {0x7fffffff, 0, 57} and unplaced hero 42: slots[1] is 0,
            // so placeHero(1, 42) runs; a hero already on a slot swaps instead.
            if(slots[j] != 0x7fffffff || formation.selectedSlot >= 0 && formation.selectedSlot < slots.length)
            {
                if(formation.selectedSlot >= 0 && formation.selectedSlot < slots.length)
                    FormationView2.swapPositions((byte)j, (byte)formation.selectedSlot);
                else
                if(slots[j] != 0)
                {
                    FormationView2.removeHero(j);
                    FormationView2.placeHero((byte)j, i);
                } else
                {
                    FormationView2.placeHero((byte)j, i);
                }
                formation.selectedHero = null;
                formation.selectedSlot = -1;
                formation.refreshPositions();
                FormationView2.highlightSelected(column, formation.selectedHero == null ? null : view);
                return;
            }
            // j holds the 0x7fffffff entry and the hero is unplaced, so nothing moves and j stays
            // selected.
            formation.selectedSlot = j;
            FormationView2.highlightSelected(column, view);
            formation.refreshPositions();
            return;
        }
    }
}
