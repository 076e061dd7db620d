/*
 * Builds one dialog per instance that holds only an indeterminate progress bar with a coloured
 * ring, on a transparent window with no title. show and dismiss act only when the state would
 * change, so repeated calls do nothing.
 */
package com.miralio.helpers;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.miralio.preview.R;

/**
 * A spinner over the screen, in a dialog that the user cannot cancel.
 */
public class LegacyProgressViewHelper {

    private final Context context;
    private final Dialog dialog;

    public LegacyProgressViewHelper(Context context) {
        this.context = context;
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminateDrawable(getProgressDrawable());
        dialog = new Dialog(context);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(progressBar);
        // Back presses and outside taps cannot close it, so only dismiss takes it away.
        dialog.setCancelable(false);
        // The transparent window background leaves just the ring visible over the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * A new spinning ring in the preview colour, for any progress view.
     */
    public Drawable getProgressDrawable() {
        // A new drawable is made on each call, because a drawable holds its own bounds and
        // animation state and should not be shared between views.
        CircularProgressDrawable drawable = new CircularProgressDrawable(context);
        drawable.setStyle(CircularProgressDrawable.LARGE);
        drawable.setColorSchemeColors(ContextCompat.getColor(context, R.color.preview_primary));
        return drawable;
    }
}
