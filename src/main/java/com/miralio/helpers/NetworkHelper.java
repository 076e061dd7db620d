/*
 * Reports whether the device has an active network that is connected, using the system
 * ConnectivityManager and the context this helper was given.
 */
package com.miralio.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {

    private final Context context;

    public NetworkHelper(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // With no active network, as in airplane mode, the info is null and the result is false.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
