// Small stand-in for the unserved boommenu library, written from its callers.
package com.nightonke.boommenu.Animation;

import android.animation.TimeInterpolator;

import java.util.Objects;

/**
 * Easing curve used as an animator's interpolator.
 */
public class Ease implements TimeInterpolator {

    // Standard back overshoot, about 10 percent past the end value.
    private static final float OVERSHOOT = 1.70158f;
    private static final Ease EASE_OUT_BACK = new Ease();

    private Ease() {
    }

    public static Ease getInstance(EaseEnum ease) {
        // EaseOutBack is the only curve, so one shared instance serves every call.
        Objects.requireNonNull(ease, "ease");
        return EASE_OUT_BACK;
    }

    @Override
    public float getInterpolation(float input) {
        float t = input - 1;
        return t * t * ((OVERSHOOT + 1) * t + OVERSHOOT) + 1;
    }
}
