// Small stand-in for the unserved boommenu library, written from its callers.
package com.nightonke.boommenu.BoomButtons;

/**
 * Layout of the buttons a BoomMenuButton's menu shows.
 */
public enum ButtonPlaceEnum {
    SC_2_1
}
