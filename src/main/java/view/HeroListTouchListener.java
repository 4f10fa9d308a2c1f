/*
 * Fills a FormationView hero list lazily: on the first touch it appends every hero from index 4
 * onward, each followed by a spacer, and afterwards does nothing. Entries whose names match the
 * GUILD_HERO1 and GUILD_HERO2 texts also have their layouts kept in guildHero1Layout and
 * guildHero2Layout.
 */
package view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import libs.duoku.R;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;

final class HeroListTouchListener
    implements android.view.View.OnTouchListener
{

    final FormationView panel;
    final ArrayList heroes;
    final LinearLayout listLayout;

    HeroListTouchListener(FormationView formationview, ArrayList arraylist, LinearLayout linearlayout)
    {
        panel = formationview;
        heroes = arraylist;
        listLayout = linearlayout;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        boolean flag = false;
        // panel.fewHeroes is the once-only guard; later touches return false and pass through,
        // while the loading touch returns true and is consumed.
        if(panel.fewHeroes)
            return flag;
        panel.fewHeroes = true;
        flag = true;
        // With four or fewer heroes nothing is added, but the flag is still set.
        for(int i = 4; i < heroes.size(); i++)
        {
            BattleUnit battleunit = (BattleUnit)heroes.get(i);
            if(TextTable.getText(R.string.GUILD_HERO1).equals(battleunit.name))
            {
                panel.guildHero1Layout = panel.createHeroItem(battleunit, panel.createHeroClickListener(listLayout, battleunit));
                listLayout.addView(panel.guildHero1Layout);
            } else
            if(TextTable.getText(R.string.GUILD_HERO2).equals(battleunit.name))
            {
                panel.guildHero2Layout = panel.createHeroItem(battleunit, panel.createHeroClickListener(listLayout, battleunit));
                listLayout.addView(panel.guildHero2Layout);
            } else
            {
                listLayout.addView(panel.createHeroItem(battleunit, panel.createHeroClickListener(listLayout, battleunit)));
            }
            // Spacer height scales with GameGraphics.scale, e.g. 6 px at scale 1.5.
            listLayout.addView(new ImageView(GameView.appContext), -2, (int)(4F * GameGraphics.scale));
        }

        return flag;
    }
}
