/*
 * Completes FormationView2's hero list on the first touch of its scroll view by appending the
 * cards from index 4 onward, each with a spacer. formation.rowsLoaded makes this happen once; the
 * constructor sets it beforehand when there are fewer than four cards.
 */
package view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameView;

final class RowsLazyTouchListener
    implements android.view.View.OnTouchListener
{

    final FormationView2 formation;
    final ArrayList heroes;
    final LinearLayout listLayout;

    RowsLazyTouchListener(FormationView2 formationview2, ArrayList arraylist, LinearLayout linearlayout)
    {
        formation = formationview2;
        heroes = arraylist;
        listLayout = linearlayout;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        boolean flag = false;
        // Only the loading touch returns true and is consumed; later touches return false and
        // reach the scroll view.
        if(formation.rowsLoaded)
            return flag;
        formation.rowsLoaded = true;
        flag = true;
        for(int i = 4; i < heroes.size(); i++)
        {
            BattleUnit battleunit = (BattleUnit)heroes.get(i);
            LinearLayout linearlayout1 = formation.createHeroItem(battleunit, formation.createHeroListener(listLayout, battleunit));
            // Ids continue the constructor's 800004 plus index scheme, so card 5 gets 800009.
            linearlayout1.setId(800004 + i);
            listLayout.addView(linearlayout1);
            listLayout.addView(new ImageView(GameView.appContext), -2, (int)(4F * GameGraphics.scale));
        }

        return flag;
    }
}
