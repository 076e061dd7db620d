// Small stand-in for the unserved boommenu library, written from its callers.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.Rect;

/**
 * Settings shared by the builders of menu buttons. The setters return this base type, so callers
 * cast the result back to the concrete builder.
 */
public abstract class BoomButtonBuilder {

    OnBMClickListener listener;
    String normalText;
    int normalColor;
    Rect imagePadding = new Rect();
    int normalImageRes;

    public BoomButtonBuilder listener(OnBMClickListener listener) {
        this.listener = listener;
        return this;
    }

    public BoomButtonBuilder normalText(String normalText) {
        this.normalText = normalText;
        return this;
    }

    public BoomButtonBuilder normalColor(int normalColor) {
        this.normalColor = normalColor;
        return this;
    }

    public BoomButtonBuilder imagePadding(Rect imagePadding) {
        this.imagePadding = imagePadding;
        return this;
    }

    public BoomButtonBuilder normalImageRes(int normalImageRes) {
        this.normalImageRes = normalImageRes;
        return this;
    }

    /**
     * The listener told when the built button is chosen, or null.
     */
    public OnBMClickListener getListener() {
        return listener;
    }

    /**
     * Creates a new button view with these settings.
     */
    public abstract BoomButton build(Context context);
}
