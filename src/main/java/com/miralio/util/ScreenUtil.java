/*
 * Hides an activity's soft keyboard; a null activity is ignored.
 */
package com.miralio.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ScreenUtil {

    public static void closeKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // When no view has focus, the decor view still supplies the window's token, so the hide
        // request always has a target.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
