// Small stand-in for the unserved boommenu library, written from its callers.
package com.nightonke.boommenu;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.BoomButtonBuilder;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.OnBMClickListener;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Floating button whose tap shows a menu of one button per added builder, in builder order. The
 * menu is an overlay on the activity's decor view, shown and hidden without animation. The
 * clickable child with id R.id.button takes the taps.
 */
public class BoomMenuButton extends FrameLayout {

    private static final int DIM_COLOR = 0x55000000;

    private final View button;
    private final List<BoomButtonBuilder> builders = new ArrayList<>();
    private int normalColor = Color.GRAY;
    private int highlightedColor = Color.DKGRAY;
    private OnBoomListener onBoomListener;
    private FrameLayout overlay;

    public BoomMenuButton(Context context) {
        super(context);
        button = new View(context);
        button.setId(R.id.button);
        button.setClickable(true);
        button.setOnClickListener(v -> show());
        updateButtonBackground();
        addView(button, new FrameLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.default_bmb_text_inside_circle_width),
                getResources().getDimensionPixelSize(R.dimen.default_bmb_text_inside_circle_height)));
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        updateButtonBackground();
    }

    public void setHighlightedColor(int highlightedColor) {
        this.highlightedColor = highlightedColor;
        updateButtonBackground();
    }

    // This stand-in draws no pieces on the button and always lays the menu out as one centred
    // row, so the button kind, places and piece sizes below change nothing.

    public void setButtonEnum(ButtonEnum buttonEnum) {
    }

    public void setButtonPlaceEnum(ButtonPlaceEnum buttonPlaceEnum) {
    }

    public void setPiecePlaceEnum(PiecePlaceEnum piecePlaceEnum) {
    }

    public void setHamWidth(int hamWidth) {
    }

    public void setHamHeight(int hamHeight) {
    }

    public void setDotRadius(int dotRadius) {
    }

    /**
     * Any number of builders is shown. The library checks that count against the piece and button
     * places.
     */
    public void addBuilder(BoomButtonBuilder builder) {
        builders.add(builder);
    }

    public void setOnBoomListener(OnBoomListener onBoomListener) {
        this.onBoomListener = onBoomListener;
    }

    private void updateButtonBackground() {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(highlightedColor));
        background.addState(new int[]{}, new ColorDrawable(normalColor));
        button.setBackground(background);
    }

    private void show() {
        if (overlay != null) {
            return;
        }
        if (onBoomListener != null) {
            onBoomListener.onBoomWillShow();
        }
        // No back-key handling is added, while the library hides the menu on back by default.
        overlay = new FrameLayout(getContext());
        overlay.setBackgroundColor(DIM_COLOR);
        overlay.setOnClickListener(v -> {
            if (onBoomListener != null) {
                onBoomListener.onBackgroundClick();
            }
            hide();
        });

        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        int width = getResources().getDimensionPixelSize(R.dimen.default_bmb_text_inside_circle_width);
        int height = getResources().getDimensionPixelSize(R.dimen.default_bmb_text_inside_circle_height);
        // Buttons are spaced by the edge inset.
        int margin = getResources().getDimensionPixelSize(R.dimen.default_bmb_edgeInsetsLeft);
        for (int i = 0; i < builders.size(); i++) {
            final int index = i;
            final OnBMClickListener listener = builders.get(i).getListener();
            final BoomButton boomButton = builders.get(i).build(getContext());
            boomButton.setOnClickListener(v -> {
                if (overlay == null) {
                    return;
                }
                if (onBoomListener != null) {
                    onBoomListener.onClicked(index, boomButton);
                }
                if (listener != null) {
                    listener.onBoomButtonClick(index);
                }
                hide();
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.setMargins(margin, margin, margin, margin);
            row.addView(boomButton, params);
        }
        overlay.addView(row, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        findDecorView().addView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (onBoomListener != null) {
            onBoomListener.onBoomDidShow();
        }
    }

    private void hide() {
        if (overlay == null) {
            return;
        }
        if (onBoomListener != null) {
            // With no animation, WillHide and DidHide come back to back in this call, while the
            // library calls DidHide when its animation ends; show() pairs its two callbacks the
            // same way.
            onBoomListener.onBoomWillHide();
        }
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
        overlay = null;
        if (onBoomListener != null) {
            onBoomListener.onBoomDidHide();
        }
    }

    private ViewGroup findDecorView() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (ViewGroup) ((Activity) context).getWindow().getDecorView();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (ViewGroup) getRootView();
    }
}
