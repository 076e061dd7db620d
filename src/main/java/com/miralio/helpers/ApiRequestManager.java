/*
 * Synchronous wrappers around the preview service. Each public call builds a fresh service through
 * RequestHelper, runs the call on a shared thread pool and blocks its caller until the body
 * arrives. The class also reports the device's local IPv4 address.
 */
package com.miralio.helpers;

import com.google.gson.JsonObject;
import com.miralio.models.MainModel;
import com.miralio.models.NavigationModel;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;

/**
 * Blocking preview requests. Each one waits for its answer and returns its body, or null when the
 * request fails or the answer is not a success.
 */
public class ApiRequestManager {

    /**
     * Requests run here, so that a caller on the main thread may wait for them too.
     */
    private static final ExecutorService REQUESTS = Executors.newCachedThreadPool();

    /**
     * This device's first IPv4 address that is not a loopback one, or null.
     */
    public String getIPAddress() {
        try {
            // Interfaces and their addresses are walked in the order the platform lists them, so
            // when several networks are up, the first match wins.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Loopback and IPv6 addresses are skipped; a single interface can hold both
                    // kinds.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // An error while listing the interfaces ends the search, and the method falls through
            // to null.
            e.printStackTrace();
        }
        return null;
    }

    public MainModel getMainJSON(String name) {
        return execute(new RequestHelper().getPreviewAPIService().getMainJSON(name));
    }

    public NavigationModel getNavigationJSON(String name) {
        return execute(new RequestHelper().getPreviewAPIService().getNavigationJSON(name));
    }

    public JsonObject getScreenJSON(String screenId) {
        return execute(new RequestHelper().getPreviewAPIService().getScreenJSON(screenId));
    }

    private <T> T execute(Call<T> call) {
        try {
            // Submitting the call and waiting with get keeps the network work off the calling
            // thread, which Android forbids on the main thread, while the caller still blocks. A
            // thrown call, an interrupt or an execution error gives null, and so does an error
            // status, since Retrofit's body is null then.
            return REQUESTS.submit(() -> call.execute().body()).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
