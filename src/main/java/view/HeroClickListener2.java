/*
 * Handles a click on one hero slot: it plays a sound, copies that slot's type and gender pair from
 * heroSlots into the view, then rebuilds the view's layout.
 */
package view;

import android.view.View;

import ralronia.guide.SoundManager;

final class HeroClickListener2 implements View.OnClickListener
{
	final int index;
	final CharacterCreateView owner;

	HeroClickListener2(final CharacterCreateView createView, final int idx) {
		owner = createView;
		index = idx;
	}

	@Override
	public final void onClick(View v)
	{
		SoundManager.playEffect(4, 0);
		owner.heroType = (byte) CharacterCreateView.heroSlots[index];
		owner.gender = (byte) CharacterCreateView.heroSlots[index + 1];
		owner.buildLayout();
	}
};
