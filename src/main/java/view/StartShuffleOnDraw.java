/*
 * Starts the card-end frame animation in the pre-draw pass of its image. Returning true lets the
 * frame draw, and because the listener is never removed, start is called on every pre-draw pass.
 */
package view;

import android.graphics.drawable.AnimationDrawable;

final class StartShuffleOnDraw implements  android.view.ViewTreeObserver.OnPreDrawListener{
	final TopHeroView owner;
	final AnimationDrawable drawable;

	 
	 StartShuffleOnDraw(TopHeroView paramTopHeroView, AnimationDrawable paramAnimationDrawable) {
		 owner = paramTopHeroView;
		 drawable = paramAnimationDrawable;
	 }
	  @Override
	  public final boolean onPreDraw() {
		  drawable.start();
		  return true;
	  }
}
