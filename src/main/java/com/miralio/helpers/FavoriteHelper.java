/*
 * Works with the previewed app's favourites database by file name; its one operation deletes that
 * file.
 */
package com.miralio.helpers;

import android.content.Context;

/**
 * The favourites that a previewed app keeps in its own database.
 */
public class FavoriteHelper {

    static final String DATABASE_NAME = "favorites.db";

    private final Context context;

    public FavoriteHelper(Context context) {
        this.context = context;
    }

    public void removeDb() {
        // deleteDatabase returns false when no such file exists, so a second call does nothing.
        context.deleteDatabase(DATABASE_NAME);
    }
}
