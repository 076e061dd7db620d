/*
 * A single Retrofit call: it posts a list of integer app ids with an Authorization header and a
 * versioned path, and gets those apps back in an ApplyzeResponse envelope.
 */
package com.miralio.services;

import com.miralio.models.ApplyzeResponse;
import com.miralio.models.LegacyApp;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface LegacyServiceInterface {

    @POST("api/v{version}/apps")
    Call<ApplyzeResponse<List<LegacyApp>>> getApps(@Header("Authorization") String authorization, @Path("version") String version, @Body List<Integer> appIds);
}
