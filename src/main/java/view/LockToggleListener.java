/*
 * Click handler that toggles the dismiss lock for the captured hero. It flips the hero's
 * HeroSettings flag and swaps the button background to match.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.BattleUnit;
import ralronia.guide.HeroSettings;

final class LockToggleListener implements View.OnClickListener {
	final HeroInfoView owner;
	final BattleUnit hero;

	LockToggleListener(HeroInfoView v, BattleUnit battleUnit) {
		owner = v;
		this.hero = battleUnit;
	}

	@Override
	public final void onClick(View v) {
		if (HeroSettings.isEnabled(this.hero.heroId)) {
			HeroSettings.disable(this.hero.heroId);
			v.setBackgroundResource(R.drawable.dismissunlock);
		} else {
			HeroSettings.enable(this.hero.heroId);
			v.setBackgroundResource(R.drawable.dismisslock);
		}
		// Saves after either branch, so the new lock state persists.
		HeroSettings.save();
	}
}
