/*
 * Retrofit endpoints of the identity service. Each call puts the API version into the path and
 * returns the ApplyzeResponse envelope around a PreviewLoginResponse. login posts the credentials
 * as a JSON body, while forgot-password sends no body and passes the email as a query parameter.
 */
package com.miralio.services;

import com.miralio.models.ApplyzeResponse;
import com.miralio.models.PreviewLoginRequest;
import com.miralio.models.PreviewLoginResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IdentityServiceInterface {

    @POST("api/v{version}/account/login")
    Call<ApplyzeResponse<PreviewLoginResponse>> login(@Path("version") String version, @Body PreviewLoginRequest request);

    @POST("api/v{version}/account/forgot-password")
    Call<ApplyzeResponse<PreviewLoginResponse>> forgotPassword(@Path("version") String version, @Query("email") String email);
}
