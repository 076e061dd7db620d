// Small stand-in for the unserved boommenu library, written from its callers.
package com.nightonke.boommenu.Animation;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

public final class AnimationManager {

    private AnimationManager() {
    }

    /**
     * Starts animating the float property of target (for example "x" or "y") through values, and
     * returns the started animator.
     */
    public static ObjectAnimator animate(View target, String property, long delay, long duration,
                                         TimeInterpolator interpolator, float[] values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, property, values);
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.start();
        return animator;
    }
}
