/*
 * Tracks up to two selected hero cards on the owning hire view: each tap adds or removes this card
 * from the owner's firstHero and secondHero fields and toggles a highlight on the tapped image.
 * After every tap it rebuilds the owner's description text and sets the confirm button's look from
 * how many cards are chosen. The two fields are shared with every other card listener on the same
 * owner.
 */
package view;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import libs.duoku.R;
import ralronia.guide.GameView;
import ralronia.guide.ItemData;

final class HireCardClickListener implements android.view.View.OnClickListener {
	final HireHeroView owner;
	final ItemData card;

	HireCardClickListener(HireHeroView paramHireHeroView, ItemData paramItemData) {
		owner = paramHireHeroView;
		card = paramItemData;
	}

	@Override
	public final void onClick(View paramView) {
		// The tag must hold the image whose background shows the selection; a view with no tag
		// ignores the tap.
		ImageView localImageView = (ImageView)paramView.getTag();
		if (localImageView != null) {
			if (owner.firstHero == null) {
				owner.firstHero = card;
				localImageView.setBackgroundResource(R.drawable.openchoose);
			} 
			else
			if (owner.firstHero == card) {
				owner.firstHero = owner.secondHero;
				owner.secondHero = null;
				localImageView.setBackgroundResource(0);
			} 
			else if (owner.secondHero == null) {
				owner.secondHero = card;
				localImageView.setBackgroundResource(R.drawable.openchoose);
			} 
			else if (owner.secondHero == card) {
				owner.secondHero = null;
				localImageView.setBackgroundResource(0);
			} 
			else {
				GameView.showText(R.string.TEXT_SELECT_TOO_MANY);
			}
			
			StyledTextView localStyledTextView = (StyledTextView)owner.findViewById(800052);
			if (localStyledTextView != null) {
				localStyledTextView.setText(Html.fromHtml(owner.buildDescriptionText()));
			}
			MyImageButton localMyImageButton = (MyImageButton)owner.findViewById(800063);
			if (localMyImageButton != null) {
				// The button is hidden with no choice, shows "aboveok" with two choices and
				// "giveup" with exactly one.
				if (owner.firstHero == null && owner.secondHero == null) {
					localMyImageButton.setVisibility(android.view.View.GONE);
				} 
				else {
					if (owner.firstHero != null && owner.secondHero != null) {
						localMyImageButton.setVisibility(View.VISIBLE);
						localMyImageButton.setBackgroundResource(R.drawable.aboveok);
					} else {
						localMyImageButton.setVisibility(View.VISIBLE);
						localMyImageButton.setBackgroundResource(R.drawable.giveup);
					}
				}
				
			}
		}
	}
}
