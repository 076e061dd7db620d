/*
 * Maps a navigation's free-form type to one of four menu constants and builds the intent for the
 * menu activity. Callers set the menu type first and put the navigation into the intent
 * themselves.
 */
package com.miralio.util;

import android.content.Context;
import android.content.Intent;

import com.miralio.models.NavigationModel;
import com.miralio.stubs.StagedAppActivity;

import java.util.Locale;

/**
 * Picks the menu that shows a previewed app's navigation.
 */
public class MenuUtil {

    public static final String MENU_TYPE_TAB = "tab";
    public static final String MENU_TYPE_SIDE = "side";
    public static final String MENU_TYPE_GRID = "grid";
    public static final String MENU_TYPE_LIST = "list";

    /**
     * Sets the menu type that the navigation's type names, such as "aveTabMenu" for tab; a type
     * that names none of them is shown as a list.
     */
    public static NavigationModel setMenuTypeFromType(NavigationModel navigationModel) {
        String type = navigationModel.type == null ? "" : navigationModel.type.toLowerCase(Locale.ENGLISH);
        // The checks run in this order, so a type that holds two names takes the first one:
        // TabGridMenu becomes tab.
        if (type.contains(MENU_TYPE_TAB)) {
            navigationModel.menuType = MENU_TYPE_TAB;
        } else if (type.contains(MENU_TYPE_SIDE)) {
            navigationModel.menuType = MENU_TYPE_SIDE;
        } else if (type.contains(MENU_TYPE_GRID)) {
            navigationModel.menuType = MENU_TYPE_GRID;
        } else {
            navigationModel.menuType = MENU_TYPE_LIST;
        }
        // Returns the same instance it changed, so calls can be chained.
        return navigationModel;
    }

    /**
     * The activity that shows the navigation's menu type. The staged app's renderer is not part of
     * this build: its stand-in shows every menu type.
     */
    public static Intent getMenuIntentFromMenuType(NavigationModel navigationModel, Context context) {
        // The intent has no extras; the caller adds the navigation, under localObj for the staged
        // app.
        return new Intent(context, StagedAppActivity.class);
    }
}
