// Small stand-in for the unserved boommenu library, written from its callers.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A button shown in a BoomMenuButton's menu. Builders create them.
 */
public abstract class BoomButton extends FrameLayout {

    protected BoomButton(Context context) {
        super(context);
    }
}
