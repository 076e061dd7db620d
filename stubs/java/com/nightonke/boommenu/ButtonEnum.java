// Small stand-in for the unserved boommenu library, written from its callers.
package com.nightonke.boommenu;

/**
 * Kind of buttons a BoomMenuButton shows.
 */
public enum ButtonEnum {
    TextInsideCircle
}
