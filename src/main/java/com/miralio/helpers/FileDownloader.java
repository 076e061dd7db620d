/*
 * Clears the preview download folder named in Constants, leaving it present and empty.
 */
package com.miralio.helpers;

import android.content.Context;

import com.miralio.constants.Constants;

import java.io.File;

public class FileDownloader {

    /**
     * Empties the folder that previews download into, and makes sure that it exists.
     */
    public void clearLocalFiles(Context context) {
        File folder = new File(Constants.Miralio_Preferences_FilePath);
        File[] files = folder.listFiles();
        // listFiles returns null when the folder does not exist yet, which this check treats as
        // nothing to delete.
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        // Recreates the folder when it was missing.
        folder.mkdirs();
    }
}
