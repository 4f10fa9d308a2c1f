/*
 * Records user activity and hides the countdown panel of the owning HireHeroDialog when the card
 * bag is tapped.
 */
package view;

import android.view.View;

import ralronia.guide.GameView;

final class HireHeroCardBagClickListener
    implements android.view.View.OnClickListener
{

    final HireHeroDialog owner;

    HireHeroCardBagClickListener(HireHeroDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        GameView.lastActivityTime = System.currentTimeMillis();
        owner.hideCountdownPanel();
    }
}
