/*
 * Completes a HeroGroupDialog's hero list lazily. On the first touch it appends a row and a spacer
 * for every hero from index 5 onward, each row using HeroClickListener3, and it sets the dialog's
 * extrasLoaded flag so later touches do nothing.
 */
package view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameView;

final class HeroListTouchListener2 implements View.OnTouchListener
{
	final HeroGroupDialog owner;
	final ArrayList<BattleUnit> heroes;
	final LinearLayout layout;

	HeroListTouchListener2(HeroGroupDialog owner,
			ArrayList<BattleUnit> heroes, LinearLayout layout)
	{
		this.owner = owner;
		this.heroes = heroes;
		this.layout = layout;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		// Adds the heroes after the first five the first time the list is touched.
		if (!owner.extrasLoaded)
		{
			// The flag is set before the rows are appended, so each extra hero is added only once.
			owner.extrasLoaded = true;

			for (int i = 5; i < heroes.size(); ++i)
			{
				final BattleUnit hero = heroes.get(i);
				View view = owner.createHeroItem(heroes.get(i),
						new HeroClickListener3(this, hero));
				layout.addView(view);

				ImageView imgView = new ImageView(GameView.appContext);
				layout.addView(imgView, ViewGroup.LayoutParams.WRAP_CONTENT, (int)(4 * GameGraphics.scale));
			}
			// Returning true consumes only the event that triggered the load; every later event
			// returns false and reaches the scroll view's own handling.
			return true;
		}
		else
		{
			return false;
		}
	}
}
