/*
 * Stores the running application in a static field at start, and creates the preview download
 * folder under the app's files, publishing its path in Constants.
 */
package com.miralio;

import android.app.Application;

import com.miralio.constants.Constants;

import java.io.File;

/**
 * Keeps the running application in {@link #app}, for the helpers that have no context of their own,
 * and names the folder that previews download into.
 */
public class MiraLioApplication extends Application {

    public static MiraLioApplication app;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity runs, because UtilManager and JSONStorage read it.
        app = this;
        File previewFiles = new File(getFilesDir(), "preview");
        previewFiles.mkdirs();
        Constants.Miralio_Preferences_FilePath = previewFiles.getPath();
    }
}
