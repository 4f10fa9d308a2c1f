/*
 * Handles taps on a hero entry in a FormationView list, the battleSlots counterpart of
 * HeroSlotClickListener, sharing selectedHero, selectedIndex2 and selectable with
 * SlotClickListener. A tap after a slot was picked with selectable off fills or swaps that slot
 * through sendCommand, sendRemoveHero and sendSetHero; otherwise the hero is held pending. Each
 * path ends by refreshing the hero grid, hero list and matrix info.
 */
package view;

import android.view.View;
import android.widget.LinearLayout;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;

final class HeroClickListener
    implements android.view.View.OnClickListener
{

    final FormationView panel;
    final BattleUnit hero;
    final LinearLayout column;

    HeroClickListener(FormationView formationview, BattleUnit battleunit, LinearLayout linearlayout)
    {
        panel = formationview;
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
            // The battle unit itself is represented in battleSlots by 0x7fffffff.
            if(hero == GameDataLoader.currentBattle)
                i = 0x7fffffff;
            panel.selectedHero = hero;
            int j = panel.selectedIndex2;
            panel.selectedIndex2 = FormationView.slotIndexOf(panel, i);
            boolean flag = panel.selectable;
            panel.selectable = true;
            int slots[] = GameDataLoader.currentBattle.battleSlots;
            // With no earlier slot, or when a hero was already pending, the tap only selects and
            // highlights this hero.
            if(j < 0 || panel.selectedIndex2 >= slots.length || flag)
            {
                FormationView.highlightSelected(column, view);
                panel.refreshHeroGrid();
                panel.refreshHeroList();
                panel.refreshMatrixInfo();
                return;
            }
            // A slot holding 0x7fffffff changes only by swapping with a hero already on a slot; an
            // unplaced hero falls through and leaves j selected.
            if(slots[j] != 0x7fffffff || panel.selectedIndex2 >= 0 && panel.selectedIndex2 < slots.length)
            {
                if(panel.selectedIndex2 >= 0 && panel.selectedIndex2 < slots.length)
                    FormationView.sendCommand((byte)j, (byte)panel.selectedIndex2);
                else
                if(slots[j] != 0)
                {
                    // An occupied slot is emptied before the new hero is set.
                    FormationView.sendRemoveHero(j);
                    FormationView.sendSetHero((byte)j, i);
                } else
                {
                    FormationView.sendSetHero((byte)j, i);
                }
                panel.selectedHero = null;
                panel.selectedIndex2 = -1;
                panel.refreshHeroGrid();
                panel.refreshHeroList();
                panel.refreshMatrixInfo();
                // selectedHero was just set to null, so this clears the highlight.
                FormationView.highlightSelected(column, panel.selectedHero == null ? null : view);
                return;
            }
            panel.selectedIndex2 = j;
            FormationView.highlightSelected(column, view);
            panel.refreshHeroGrid();
            panel.refreshHeroList();
            panel.refreshMatrixInfo();
            return;
        }
    }
}
