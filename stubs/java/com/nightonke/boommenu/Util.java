// Small stand-in for the unserved boommenu library, written from its callers.
package com.nightonke.boommenu;

import android.content.res.TypedArray;

public final class Util {

    private Util() {
    }

    /**
     * Returns the dimension at index as a pixel offset, or the value of dimenResId when the
     * TypedArray has none there.
     */
    public static int getDimenOffset(TypedArray typedArray, int index, int dimenResId) {
        int defaultValue = typedArray.getResources().getDimensionPixelOffset(dimenResId);
        return typedArray.getDimensionPixelOffset(index, defaultValue);
    }
}
