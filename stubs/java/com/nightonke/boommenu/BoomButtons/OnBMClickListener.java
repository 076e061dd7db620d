// Small stand-in for the unserved boommenu library, written from its callers.
package com.nightonke.boommenu.BoomButtons;

/**
 * Told when the menu button at index is chosen.
 */
public interface OnBMClickListener {

    void onBoomButtonClick(int index);
}
