/*
 * Reports a device login to a given URL. The record of package name, IP, push token, device model,
 * OS version and email is serialized into one JSON object. It is posted by a fire-and-forget
 * OkHttp call on a new thread, and the caller gets no result.
 */
package com.miralio.util;

import android.content.Context;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ServerUtilities {

    /**
     * The content type of every posted record, JSON in UTF-8.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * Posts a login record to url as JSON, on a thread of its own; a failure is only printed.
     */
    public static void sendUserData(Context context, String ipAddress, String pushToken, String deviceModel, String osVersion, String email, String url) {
        Map<String, String> record = new HashMap<>();
        record.put("application", context.getPackageName());
        record.put("ipAddress", ipAddress);
        record.put("pushToken", pushToken);
        record.put("deviceModel", deviceModel);
        record.put("osVersion", osVersion);
        record.put("email", email);
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, new Gson().toJson(record)))
                .build();
        // execute() blocks, and Android rejects network calls on the main thread, so the call runs
        // on a new thread; each call creates its own OkHttpClient.
        new Thread(() -> {
            // try-with-resources closes the response and its body, also when the status is an
            // error.
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                // A non-2xx status is printed with its code and is not retried.
                if (!response.isSuccessful()) {
                    System.err.println("Login record refused: " + response.code());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
