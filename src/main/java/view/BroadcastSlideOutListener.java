/*
 * Second link of the banner's animation chain: when the slide-in ends, it attaches a slide-out
 * animation to the same row and hands that animation's end to BroadcastEndNotifier.
 */
package view;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.widget.LinearLayout;

import libs.duoku.R;
import ralronia.guide.GameView;

final class BroadcastSlideOutListener implements Animation.AnimationListener
{
    
    final BroadcastBanner banner;
    
    final LinearLayout layout;
    
    BroadcastSlideOutListener(final BroadcastBanner banner, final LinearLayout layout) {
        this.banner = banner;
        this.layout = layout;
    }
    
    @Override
    public final void onAnimationEnd(final Animation animation) {
        final Animation loadAnimation = AnimationUtils.loadAnimation(GameView.appContext, R.anim.push_left_out);
        // The 7000 ms start offset is how long the banner stays still before the 2000 ms
        // anticipate slide-out, so about nine seconds pass between the end of the slide-in and the
        // end notice.
        loadAnimation.setStartOffset(7000L);
        loadAnimation.setDuration(2000L);
        loadAnimation.setInterpolator(new AnticipateInterpolator());
        loadAnimation.setAnimationListener(new BroadcastEndNotifier(this));
        this.layout.setAnimation(loadAnimation);
    }
    
    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }
    
    @Override
    public final void onAnimationStart(final Animation animation) {
    }
}
