/*
 * Builds a broadcast banner that removes itself: a row centred across the top that holds an
 * animated icon and the message text, slides in, waits, slides out and then notifies the battle
 * handler. The timing is a chain of listeners. The end of the slide-in triggers
 * BroadcastSlideOutListener, and the end of its slide-out triggers BroadcastEndNotifier, which
 * posts message 20029 carrying the banner.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import libs.duoku.R;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameView;

public final class BroadcastBanner extends HeroSlotLayout
{
    private String message;
    
    public BroadcastBanner(final Context context, final String message) {
        // The code 20029 given to the superclass is the same message code that
        // BroadcastEndNotifier sends when the banner's animations finish.
        super(context, (short)20029, false);
        this.message = null;
        this.setBackgroundColor(0);
        this.message = message;
        final LinearLayout linearLayout = new LinearLayout(GameView.appContext);
        linearLayout.setBackgroundColor(1879048192);
        linearLayout.setGravity(16);
        final float scale = GameGraphics.scale;
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        // The top margin scales with GameGraphics.scale, e.g. 10 px at scale 1.0 and 15 px at 1.5.
        layoutParams.setMargins(0, (int)(10.0f * GameGraphics.scale), 0, 0);
        layoutParams.addRule(14);
        this.addView(linearLayout, layoutParams);
        final ImageView imageView = new ImageView(GameView.appContext);
        final AnimationDrawable imageDrawable = (AnimationDrawable)imageView.getResources().getDrawable(R.anim.broadcast);
        imageView.setImageDrawable(imageDrawable);
        // The drawable is started from a pre-draw listener rather than here, so it begins once the
        // icon is actually being drawn.
        imageView.getViewTreeObserver().addOnPreDrawListener(new BroadcastAnimStarter(this, imageDrawable));
        linearLayout.addView(imageView);
        final StyledTextView styledTextView = new StyledTextView(GameView.appContext, this.message, 32);
        // Caps the text at three quarters of the screen width: for 800 px, 800 - (800 >> 2) = 600.
        styledTextView.setMaxWidth(GameGraphics.screenWidth - (GameGraphics.screenWidth >> 2));
        linearLayout.addView(styledTextView);
        final Animation loadAnimation = AnimationUtils.loadAnimation(GameView.appContext, R.anim.push_left_in);
        loadAnimation.setDuration(2000L);
        loadAnimation.setInterpolator(new OvershootInterpolator());
        linearLayout.setAnimation(loadAnimation);
        // Fires when the 2000 ms overshoot slide-in ends and attaches the slide-out to the same
        // row, so the row object must be the one animated here.
        loadAnimation.setAnimationListener(new BroadcastSlideOutListener(this, linearLayout));
    }
    
    @Override
    public final void drawOverlay(final Canvas canvas, final Paint paint) {
    }
    
    @Override
    public final void refreshContent() {
    }
    
    @Override
    public final void resetContent() {
    }
}
