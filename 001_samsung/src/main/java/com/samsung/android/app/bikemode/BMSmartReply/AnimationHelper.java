/*
 * Builds Android view animations with a shared setup. Each factory sets the duration and
 * interpolator and turns on fill-after, so a view keeps the last frame's alpha or scale once the
 * animation ends instead of snapping back.
 */
package com.samsung.android.app.bikemode.BMSmartReply;

import android.view.animation.AlphaAnimation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

public class AnimationHelper {

  public static AlphaAnimation createAlphaAnimation(long msDuration, Interpolator interpolator, float fromAlpha, float toAlpha) {
    AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha,toAlpha);
    alphaAnimation.setFillAfter(true);
    alphaAnimation.setFillEnabled(true);
    alphaAnimation.setDuration(msDuration);
    alphaAnimation.setInterpolator(interpolator);
    return alphaAnimation;
  }

  public static ScaleAnimation createScaleAnimation(long duration, Interpolator interpolator, float fromX, float toX, float fromY, float toY, int pivotXType, float pivotX, int pivotYType, float pivotY) {

    // The pivot types decide whether pivotX and pivotY are read as pixels or as fractions of the
    // view or its parent.
    ScaleAnimation scaleAnimation = new ScaleAnimation(fromX,toX,fromY,toY,pivotXType,pivotX,pivotYType,pivotY);

    scaleAnimation.setFillAfter(true);
    scaleAnimation.setFillEnabled(true);
    scaleAnimation.setDuration(duration);
    scaleAnimation.setInterpolator(interpolator);
    return scaleAnimation;
  }

}
