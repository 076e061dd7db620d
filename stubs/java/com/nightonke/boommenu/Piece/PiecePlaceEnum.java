// Small stand-in for the unserved boommenu library, written from its callers.
package com.nightonke.boommenu.Piece;

/**
 * Layout of the pieces drawn on a BoomMenuButton.
 */
public enum PiecePlaceEnum {
    DOT_2_1
}
