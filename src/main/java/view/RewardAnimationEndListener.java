/*
 * Animation listener for the last reward row: when its flight ends, it posts message 20031 with
 * the layer's self() value to GameView.battleHandler, the same message the layer sends at once for
 * an empty list.
 */
package view;

import android.view.animation.Animation;

import ralronia.guide.GameView;

final class RewardAnimationEndListener
  implements Animation.AnimationListener
{
  final FlyingRewardLayer owner;

  RewardAnimationEndListener(FlyingRewardLayer paramFlyingRewardLayer)
  {
    this.owner = paramFlyingRewardLayer;
  }

  @Override
  public final void onAnimationEnd(Animation paramAnimation)
  {
    GameView.battleHandler.sendMessage(GameView.battleHandler.obtainMessage(20031, this.owner.self()));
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
