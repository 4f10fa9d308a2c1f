/*
 * An Animation that turns a view about the vertical axis through a given center point, moving the
 * angle linearly from fromDegrees to toDegrees over the interpolated time. Each frame the Camera
 * is set up, read into the transformation matrix and restored, and the matrix is then shifted so
 * the turn pivots on (centerX, centerY).
 */
package view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class Rotate3dAnimation extends Animation
{
  /**
   * Created in initialize, which the framework calls before applyTransformation, so it is null
   * until then.
   */
  private Camera camera;
  private final float centerX;
  private final float centerY;
  private final float depth;
  private final float fromDegrees;
  private final boolean reverse;
  private final float toDegrees;

  /**
   * Keeps the angles and center from the first four arguments; depth is fixed at zero and reverse
   * at false, so the z translation below is always zero.
   */
  public Rotate3dAnimation(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5, boolean paramBoolean)
  {
    this.fromDegrees = paramFloat1;
    this.toDegrees = paramFloat2;
    this.centerX = paramFloat3;
    this.centerY = paramFloat4;
    this.depth = 0.0F;
    this.reverse = false;
  }

  @Override
  protected final void applyTransformation(float paramFloat, Transformation paramTransformation)
  {
    float f1 = this.fromDegrees;
    // For example, going from 0 to 90 degrees at interpolated time 0.5 gives 45 degrees.
    float f2 = f1 + paramFloat * (this.toDegrees - f1);
    float f3 = this.centerX;
    float f4 = this.centerY;
    Camera localCamera = this.camera;
    Matrix localMatrix = paramTransformation.getMatrix();
    // save and restore keep each frame's camera changes from building up across frames.
    localCamera.save();
    if (this.reverse)
      localCamera.translate(0.0F, 0.0F, this.depth * paramFloat);
    else
      localCamera.translate(0.0F, 0.0F, this.depth * (1.0F - paramFloat));
    localCamera.rotateY(f2);
    localCamera.getMatrix(localMatrix);
    localCamera.restore();
    // rotate around the center point instead of the view's origin
    localMatrix.preTranslate(-f3, -f4);
    localMatrix.postTranslate(f3, f4);
  }

  @Override
  public final void initialize(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.initialize(paramInt1, paramInt2, paramInt3, paramInt4);
    this.camera = new Camera();
  }
}
