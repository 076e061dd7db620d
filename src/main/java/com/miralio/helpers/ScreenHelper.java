/*
 * Converts dp to pixels using the system display density, rounded: 10 dp at density 2.75 is 27.5,
 * which becomes 28 px.
 */
package com.miralio.helpers;

import android.content.Context;
import android.content.res.Resources;

public class ScreenHelper {

    public ScreenHelper(Context context) {
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
