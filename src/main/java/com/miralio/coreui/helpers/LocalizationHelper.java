package com.miralio.coreui.helpers;

/**
 * Localisation of the preview menu; the menu keeps one and asks it nothing yet.
 */
public class LocalizationHelper {
}
