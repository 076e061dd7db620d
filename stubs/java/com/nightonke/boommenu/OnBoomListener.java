// Small stand-in for the unserved boommenu library, written from its callers.
package com.nightonke.boommenu;

import com.nightonke.boommenu.BoomButtons.BoomButton;

/**
 * Callbacks of a BoomMenuButton's menu.
 */
public interface OnBoomListener {

    void onClicked(int index, BoomButton boomButton);

    void onBackgroundClick();

    void onBoomWillHide();

    void onBoomDidHide();

    void onBoomWillShow();

    void onBoomDidShow();
}
