/*
 * Starts the held AnimationDrawable from a pre-draw callback, so the animation begins as the view
 * tree is about to draw.
 */
package ralronia.guide;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

final class AnimationStarter implements ViewTreeObserver.OnPreDrawListener
{
	//--------------------------------------------------------------------------------------
	final AnimationDrawable drawable;
	
	//--------------------------------------------------------------------------------------
	AnimationStarter(AnimationDrawable iDrawable)
	{
		drawable = iDrawable;
	}
	
	//--------------------------------------------------------------------------------------
	@Override
	public final boolean onPreDraw()
	{
		drawable.start();
        // Returning true lets the draw proceed; nothing here unregisters the listener, so start
        // runs on every pre-draw while it is attached.
        return true;
	}
}
