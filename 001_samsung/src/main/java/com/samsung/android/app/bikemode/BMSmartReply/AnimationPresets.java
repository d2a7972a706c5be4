/*
 * Combines the AnimationHelper factories into ready presets: a fade from opaque to clear, a scale
 * pivoted on the view's centre, and a set that runs both together so a view shrinks as it fades.
 * ToButtonView uses the set when a button is removed.
 */
package com.samsung.android.app.bikemode.BMSmartReply;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

public class AnimationPresets {
  public static AlphaAnimation fadeOut(long msDuration, Interpolator interpolator) {
    return AnimationHelper.createAlphaAnimation(msDuration,interpolator,1.0f,0.0f);
  }

  public static ScaleAnimation scaleIn(long msDuration, Interpolator interpolator, float scaleFactorStart, float scaleFactorEnd,float scaleZStart,float scaleZEnd) {
    // RELATIVE_TO_SELF with 0.5 on both axes puts the pivot at the view's centre. The scaleZ
    // arguments are used as the Y scale.
    return AnimationHelper.createScaleAnimation(msDuration,interpolator,scaleFactorStart,scaleFactorEnd,scaleZStart,scaleZEnd,ScaleAnimation.RELATIVE_TO_SELF,0.50f,ScaleAnimation.RELATIVE_TO_SELF,0.50f);
  }

  public static AnimationSet createFadeScaleSet(long fadeDurationMS, long scaleDurationMS, Interpolator interpolator, float scaleFactorStart, float scaleFactorEnd, float scaleZStart, float scaleZEnd) {

    // Passing true makes the children share the set's interpolator. That is why both children are
    // built with a null interpolator and the caller's interpolator is set on the set.
    AnimationSet set = new AnimationSet(true);
    AlphaAnimation fadeOutAnimation = AnimationPresets.fadeOut(fadeDurationMS,null);
    ScaleAnimation scaleInAnimation = AnimationPresets.scaleIn(scaleDurationMS,null,scaleFactorStart,scaleFactorEnd,scaleZStart,scaleZEnd);

    set.setInterpolator(interpolator);
    set.addAnimation(fadeOutAnimation);
    set.addAnimation(scaleInAnimation);

    set.setFillAfter(true);
    set.setFillEnabled(true);
    return set;
  }
}
