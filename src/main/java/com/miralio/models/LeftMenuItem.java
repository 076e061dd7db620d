package com.miralio.models;

/**
 * A drawer entry of the preview menu, from the leftMenuItems collection.
 */
public class LeftMenuItem extends LinkItem {
}
