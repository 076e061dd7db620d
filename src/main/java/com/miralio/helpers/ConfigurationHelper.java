/*
 * Copies the previewed app's language and action bar colour from its main model into
 * SharedPrefHelper, and switches the application's resources to that language so strings load in
 * it.
 */
package com.miralio.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;

import com.miralio.models.MainModel;

import java.util.Locale;

/**
 * Applies a previewed app's configuration, from its main model, before its screens open.
 */
public class ConfigurationHelper {

    private final SharedPrefHelper sharedPrefHelper;
    private final Context context;

    public ConfigurationHelper(SharedPrefHelper sharedPrefHelper, Context context, ScreenHelper screenHelper) {
        this.sharedPrefHelper = sharedPrefHelper;
        this.context = context;
    }

    /**
     * Stores the app's language and switches the resources to it. An app with no language keeps
     * the device's.
     */
    public void setAppLanguage(MainModel liveObj) {
        // The check runs before anything is stored, so a null or empty language leaves both the
        // stored language and the resources as they were.
        if (liveObj.language == null || liveObj.language.isEmpty()) {
            return;
        }
        sharedPrefHelper.setAppLanguage(liveObj.language);
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        // new Locale takes the code as given, for example "fr"; the application context's
        // resources are changed, so strings read through them come out in that language.
        configuration.setLocale(new Locale(liveObj.language));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Stores the app's action bar colour, which its screens show.
     */
    public void setAppSettings(MainModel liveObj) {
        if (liveObj.actionBarColor != null) {
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // for an unknown format, and that exception reaches the caller.
            sharedPrefHelper.setActionBarColor(Color.parseColor(liveObj.actionBarColor));
        }
    }
}
