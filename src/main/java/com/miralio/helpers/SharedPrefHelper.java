/*
 * Typed getters and setters over one private preferences file, each bound to its own key constant.
 * Every setter writes with apply, which saves in the background while reads see the new value at
 * once. Absent values fall back to fixed defaults: null for strings, 0 for counts and offsets, and
 * black for the action bar colour. The class also builds a device label from the build fields.
 */
package com.miralio.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;

/**
 * The app's settings, all in one preferences file.
 */
public class SharedPrefHelper {

    /**
     * Every SharedPrefHelper opens this same file, so a value set through one instance is visible
     * through any other, including those that UtilManager creates.
     */
    private static final String PREFERENCES_FILE = "MiraLioPreferences";

    /**
     * These key strings are what is saved on disk; renaming one leaves the values saved under the
     * old name unreadable.
     */
    private static final String USER_EMAIL = "userEmail";
    private static final String USER_PASSWORD = "userPassword";
    private static final String PREVIEW_USERNAME = "previewUsername";
    private static final String FIRST_TIME = "firstTime";
    private static final String UNREAD_NOTIFICATION_COUNT = "unreadNotificationCount";
    private static final String USER_LOGIN_STATUS = "userLoginStatus";
    private static final String USER_LOGIN_ACTIVE = "userLoginActive";
    private static final String USER_LOGIN_REGISTRATION_ACTIVE = "userLoginRegistrationActive";
    private static final String ACTION_BAR_COLOR = "actionBarColor";
    private static final String APP_LANGUAGE = "appLanguage";
    private static final String MOTION_WIDTH = "motionWidth";
    private static final String MOTION_HEIGHT = "motionHeight";

    private final SharedPreferences preferences;

    public SharedPrefHelper(Context context) {
        preferences = getSharedPrefs(context);
    }

    /**
     * getSharedPreferences returns the same cached object for a given name within a process, so
     * creating many helpers does not reopen the file.
     */
    public SharedPreferences getSharedPrefs(Context context) {
        return context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    public String getUserEmail() {
        return preferences.getString(USER_EMAIL, null);
    }

    public void setUserEmail(String email) {
        preferences.edit().putString(USER_EMAIL, email).apply();
    }

    public String getUserPassword() {
        return preferences.getString(USER_PASSWORD, null);
    }

    public void setUserPassword(String password) {
        preferences.edit().putString(USER_PASSWORD, password).apply();
    }

    /**
     * The account name or link of the app being previewed; a reload fetches it again by this name.
     */
    public String getUsernameForPreview() {
        return preferences.getString(PREVIEW_USERNAME, null);
    }

    public void setUsername(String username) {
        preferences.edit().putString(PREVIEW_USERNAME, username).apply();
    }

    public void setFirstTime() {
        // Always stores true; no method here resets the flag to false.
        preferences.edit().putBoolean(FIRST_TIME, true).apply();
    }

    public int getUnreadNotificationCount() {
        return preferences.getInt(UNREAD_NOTIFICATION_COUNT, 0);
    }

    public void setUnreadNotificationCount(int count) {
        preferences.edit().putInt(UNREAD_NOTIFICATION_COUNT, count).apply();
    }

    public String getDeviceModel() {
        // Joins manufacturer and model with one space; nothing is read from or written to the
        // preferences file.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public void setUserLoginStatus(boolean loggedIn) {
        // The login status, login active and registration active values are three separate flags
        // under separate keys, and each has only a setter here.
        preferences.edit().putBoolean(USER_LOGIN_STATUS, loggedIn).apply();
    }

    public void setUserLoginActive(boolean active) {
        preferences.edit().putBoolean(USER_LOGIN_ACTIVE, active).apply();
    }

    public void setUserLoginRegistrationActive(boolean active) {
        preferences.edit().putBoolean(USER_LOGIN_REGISTRATION_ACTIVE, active).apply();
    }

    public int getActionBarColor() {
        // Black until a colour has been stored; the stored value is an ARGB int, as
        // Color.parseColor returns it.
        return preferences.getInt(ACTION_BAR_COLOR, Color.BLACK);
    }

    public void setActionBarColor(int color) {
        preferences.edit().putInt(ACTION_BAR_COLOR, color).apply();
    }

    public void setAppLanguage(String language) {
        preferences.edit().putString(APP_LANGUAGE, language).apply();
    }

    /**
     * The preview button's place: x is its width offset and y its height offset in the window.
     */
    public int getMotionWidth() {
        // 0 until a position has been stored, for both offsets.
        return preferences.getInt(MOTION_WIDTH, 0);
    }

    public void setMotionWidth(int x) {
        preferences.edit().putInt(MOTION_WIDTH, x).apply();
    }

    public int getMotionHeight() {
        return preferences.getInt(MOTION_HEIGHT, 0);
    }

    public void setMotionHeight(int y) {
        preferences.edit().putInt(MOTION_HEIGHT, y).apply();
    }
}
