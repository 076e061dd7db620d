/*
 * Builds Retrofit services with Gson conversion and main-thread callbacks; the preview service
 * gets its own OkHttp client, whose interceptor adds the AppKey header to each request. A new
 * client and Retrofit instance are made on every call, so each returned service stands alone.
 */
package com.miralio.helpers;

import android.os.Handler;
import android.os.Looper;

import com.miralio.DynamicConstants;
import com.miralio.services.PreviewServiceInterface;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestHelper {

    private static final String APP_KEY_HEADER = "AppKey";

    public <T> T getAPIService(Class<T> service, String baseUrl) {
        return getAPIService(service, baseUrl, new OkHttpClient());
    }

    /**
     * Every preview request carries the key of the app being previewed, as it is when the request
     * is sent.
     */
    public PreviewServiceInterface getPreviewAPIService() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    // With no key set, the request goes out without the header instead of failing.
                    if (DynamicConstants.AppKey != null) {
                        // header replaces any AppKey value the request already carried rather than
                        // adding a second one.
                        request.header(APP_KEY_HEADER, DynamicConstants.AppKey);
                    }
                    return chain.proceed(request.build());
                })
                .build();
        return getAPIService(PreviewServiceInterface.class, DynamicConstants.PREVIEW_SERVICE_BASE_URL, client);
    }

    /**
     * Callbacks of enqueued calls run on the main thread, as the screens that make them expect.
     */
    private <T> T getAPIService(Class<T> service, String baseUrl, OkHttpClient client) {
        // Retrofit requires a base URL that ends in a slash, which the DynamicConstants URLs do; a
        // URL without one makes build throw.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }
}
