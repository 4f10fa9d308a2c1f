/*
 * Touch handler that fills in the rest of a hero list on the first touch. The first four entries
 * are already shown, so each remaining hero gets a row with a HeroItemClickListener2 plus a thin
 * spacer. The owner's fewItems flag is shared state that makes this run once.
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

final class LazyHeroTouchListener implements View.OnTouchListener {
	final HeroInfoView owner;
	final ArrayList heroes;
	final LinearLayout layout;

	LazyHeroTouchListener(HeroInfoView v, ArrayList arrayList, LinearLayout linearLayout) {
		owner = v;
		this.heroes = arrayList;
		this.layout = linearLayout;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Once fewItems is set, later touches return false and fall through to normal handling.
		if (owner.fewItems) {
			return false;
		}
		owner.fewItems = true;
		// The loop starts at index 4; a list of 10 heroes adds rows for indices 4 to 9, six in
		// all, and a list of 4 or fewer adds nothing.
		for (int i = 4; i < heroes.size(); i++) {
			this.layout.addView(owner.createHeroItem((BattleUnit) heroes.get(i), new HeroItemClickListener2(this, (BattleUnit) heroes.get(i))));
			ImageView sep = new ImageView(GameView.appContext);
			// The spacer is 4 px scaled by screen density, for example 6 px at scale 1.5.
			this.layout.addView(sep, -2, (int) (4.0F * GameGraphics.scale));
		}
		return true;
	}
}
