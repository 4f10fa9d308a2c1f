/*
 * Final link of the banner's animation chain: when the slide-out ends, it posts message 20029 to
 * the battle handler with whatever banner.self() returns.
 */
package view;

import android.os.Message;
import android.view.animation.Animation;

import ralronia.guide.GameView;

final class BroadcastEndNotifier implements Animation.AnimationListener
{
    
    final BroadcastSlideOutListener slideOutListener;
    
    BroadcastEndNotifier(final BroadcastSlideOutListener slideOutListener) {
        this.slideOutListener = slideOutListener;
    }
    
    @Override
    public final void onAnimationEnd(final Animation animation) {
        // obtainMessage stores the second argument as the message's obj, so the handler receives
        // the banner value there.
        final Message obtainMessage = GameView.battleHandler.obtainMessage(20029, this.slideOutListener.banner.self());
        GameView.battleHandler.sendMessage(obtainMessage);
    }
    
    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }
    
    @Override
    public final void onAnimationStart(final Animation animation) {
    }
}
