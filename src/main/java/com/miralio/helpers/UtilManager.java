/*
 * Creates new helper instances bound to the running application for code that has no context of
 * its own; use it only after MiraLioApplication.onCreate has set app.
 */
package com.miralio.helpers;

import com.miralio.MiraLioApplication;

/**
 * Helpers for the classes that have no context of their own; they work on the running application.
 */
public class UtilManager {

    public static SharedPrefHelper sharedPrefHelper() {
        return new SharedPrefHelper(MiraLioApplication.app);
    }

    public static NetworkHelper networkHelper() {
        return new NetworkHelper(MiraLioApplication.app);
    }

    public static ApiRequestManager apiRequestManager() {
        return new ApiRequestManager();
    }
}
