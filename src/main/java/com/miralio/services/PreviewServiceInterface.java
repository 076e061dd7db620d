/*
 * Retrofit calls against the preview service's base URL. The app list is paged and needs the
 * Authorization header, while the main, navigation and screen JSON are fetched by name or id
 * without one.
 */
package com.miralio.services;

import com.google.gson.JsonObject;
import com.miralio.models.AppListResponse;
import com.miralio.models.ApplyzeResponse;
import com.miralio.models.MainModel;
import com.miralio.models.NavigationModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The preview service: the signed-in account's apps, and each previewed app's JSON.
 */
public interface PreviewServiceInterface {

    @GET("apps")
    Call<ApplyzeResponse<List<AppListResponse>>> getApps(@Header("Authorization") String authorization, @Query("page") int page);

    @GET("main/{name}")
    Call<MainModel> getMainJSON(@Path("name") String name);

    @GET("navigation/{name}")
    Call<NavigationModel> getNavigationJSON(@Path("name") String name);

    /**
     * Returned as a raw JsonObject, so the caller reads the screen's fields by key.
     */
    @GET("screens/{screenId}")
    Call<JsonObject> getScreenJSON(@Path("screenId") String screenId);
}
