/*
 * Stores and reads the app list and an access token through JSONStorage, all under one book name,
 * with an empty list or empty string passed as the read default.
 */
package com.miralio.helpers;

import com.miralio.models.AppListResponse;

import java.util.ArrayList;
import java.util.List;

public class PreviewDataHelper {

    private static final String BEARER_KEY = "BEARER_KEY";
    private static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    private static final String APPLIST_KEY = "APPLIST_KEY";
    private static final String BOOK_NAME = "PREVIEW_BOOK";

    public static void putAppResponseList(List<AppListResponse> appsList) {
        JSONStorage.putObject(BOOK_NAME, APPLIST_KEY, appsList);
    }

    public static List<AppListResponse> getAppList() {
        // The unchecked cast assumes the stored value is a list of AppListResponse.
        return (List<AppListResponse>) JSONStorage.getObject(BOOK_NAME, APPLIST_KEY, new ArrayList<AppListResponse>());
    }

    public static void putAccessToken(String token) {
        JSONStorage.putObject(BOOK_NAME, ACCESS_TOKEN, token);
    }

    public static String getAccessToken() {
        return (String) JSONStorage.getObject(BOOK_NAME, ACCESS_TOKEN, "");
    }
}
