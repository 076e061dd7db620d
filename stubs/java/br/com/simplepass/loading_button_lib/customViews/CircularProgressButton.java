/*
 * Stand-in for loading-button-android's CircularProgressButton (br.com.simplepass:loading-button-android
 * is not served), written from this app's calls: startAnimation() turns the button into a disabled
 * spinner, revertAnimation() gives it back its text.
 */
package br.com.simplepass.loading_button_lib.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

public class CircularProgressButton extends AppCompatButton {

    private CharSequence idleText;
    private CircularProgressDrawable progress;

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the button busy: no text, not enabled, a spinner in its middle.
     */
    public void startAnimation() {
        if (progress != null) {
            return;
        }
        // Unlike the library's button, which morphs into a circle, this one keeps its size and
        // only hides its text and draws a spinner in its middle.
        idleText = getText();
        setText(null);
        setEnabled(false);
        progress = new CircularProgressDrawable(getContext());
        progress.setColorSchemeColors(getCurrentTextColor());
        progress.setCallback(this);
        progress.start();
    }

    /**
     * Gives the button back its text and makes it enabled again.
     */
    public void revertAnimation() {
        if (progress == null) {
            return;
        }
        progress.stop();
        progress = null;
        setText(idleText);
        setEnabled(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress != null) {
            int size = getHeight() / 2;
            int left = (getWidth() - size) / 2;
            int top = (getHeight() - size) / 2;
            progress.setBounds(left, top, left + size, top + size);
            progress.draw(canvas);
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return who == progress || super.verifyDrawable(who);
    }
}
