/*
 * Remaps an animation fraction so that the accelerate-decelerate curve plays only inside a window
 * from startValue to endValue. Before the window the result is 0, and after it the result is 1.
 */
package com.pelverio.activitytransitionscompat;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class RangedInterpolator implements Interpolator {

    private float startValue = 0f, endValue = 1f;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();

    public RangedInterpolator(float startValue, float endValue) {
        super();
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public float getInterpolation(float v) {
        // Example: with a window of 0.25 to 0.75 and v = 0.5, the mapped value is (0.5 - 0.25) /
        // 0.5 = 0.5 before easing.
        return interpolator.getInterpolation(Math.min(1, Math.max(0, ((v - startValue) / (endValue - startValue)))));
    }
}
