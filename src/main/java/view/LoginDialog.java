/*
 * Shows a login background layout for slot 20054 with a loading indicator on top. Its refresh,
 * overlay and reset hooks do nothing, and its click listener ignores taps.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import libs.duoku.R;

import ralronia.guide.BitmapCache;
import ralronia.guide.GameView;

public final class LoginDialog extends HeroSlotLayout {
	
    public LoginDialog(Context context)
    {
    	super(context, (short) 20054, true);
		setBackgroundDrawable(new BitmapDrawable(BitmapCache.acquire(R.drawable.loginbg)));
		// The background's resource id is also added to the inherited items list.
		items.add(R.drawable.loginbg);
		setOnClickListener(new LoginDialogClickListener(this));
    }

	public final void show() {
		// Showing the dialog only places the loading view over this layout.
		GameView.showLoadingView(this, GameView.appContext);
	}
	
	@Override
	public final void refreshContent() {}
	
	@Override
	public final void drawOverlay(Canvas canvas, Paint paint)
    {}

	@Override
	public final void resetContent() {}
}
