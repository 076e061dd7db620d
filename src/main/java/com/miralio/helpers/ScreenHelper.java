package com.miralio.helpers;

import android.content.Context;
import android.content.res.Resources;

public class ScreenHelper {

    private final Context context;

    public ScreenHelper(Context context) {
        this.context = context;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
