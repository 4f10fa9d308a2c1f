/*
 * Starts the reward star's frame animation from a pre-draw callback that MapView registers;
 * start() runs on each pre-draw pass, and returning true lets drawing proceed.
 */
package view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

final class PreDrawAnimationStarter implements ViewTreeObserver.OnPreDrawListener {
  final MapView owner;
  final AnimationDrawable animation;

  PreDrawAnimationStarter(MapView owner, AnimationDrawable animation) {
    this.owner = owner;
    this.animation = animation;
  }

  @Override
  public final boolean onPreDraw() {
    animation.start();
    return true;
  }
}
