/*
 * Removes the owner's tips panel from its layout and nulls the field, so later code sees that no
 * panel is shown.
 */
package view;

import android.view.View;

final class HireClearListener implements android.view.View.OnClickListener {
        final HireHeroView owner;

		HireClearListener(HireHeroView paramHireHeroView) {
			owner = paramHireHeroView;
		}

		@Override
		public final void onClick(View paramView) {
			owner.removeView(owner.tipsPanel);
			owner.tipsPanel = null;
		}
}
