/*
 * Adds a colour string to LinkItem's title, icon, link and order.
 */
package com.miralio.models;

/**
 * A button of the preview menu's floating menu, from the fabMenuItems collection, in its own colour.
 */
public class FABMenuItem extends LinkItem {

    public String color;
}
