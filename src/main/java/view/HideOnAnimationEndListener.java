/*
 * Animation listener for each reward row but the last: when the row's flight ends, it sets the row
 * to View.GONE (8), so the row no longer draws or takes layout space.
 */
package view;

import android.view.animation.Animation;
import android.widget.LinearLayout;

final class HideOnAnimationEndListener
  implements Animation.AnimationListener
{
  final FlyingRewardLayer owner;
  final LinearLayout layout;

  HideOnAnimationEndListener(FlyingRewardLayer paramFlyingRewardLayer, LinearLayout paramLinearLayout)
  {
    this.owner = paramFlyingRewardLayer;
    this.layout = paramLinearLayout;
  }

  @Override
  public final void onAnimationEnd(Animation paramAnimation)
  {
    this.layout.setVisibility(8);
  }

  @Override
  public final void onAnimationRepeat(Animation paramAnimation)
  {
  }

  @Override
  public final void onAnimationStart(Animation paramAnimation)
  {
  }
}
