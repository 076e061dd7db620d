/*
 * Asynchronous request for one page of the signed-in account's apps. The call carries the
 * authorization prefix plus the stored access token, and the answer is unwrapped from its
 * ApplyzeResponse envelope: onSuccess gets the app list, onError gets a message. Callbacks run on
 * the main thread because RequestHelper's services post them there.
 */
package com.miralio.manager;

import com.miralio.MiraLioApplication;
import com.miralio.constants.PreviewConstants;
import com.miralio.helpers.PreviewDataHelper;
import com.miralio.helpers.RequestHelper;
import com.miralio.models.AppListResponse;
import com.miralio.models.ApplyzeResponse;
import com.miralio.preview.R;
import com.miralio.util.ErrorUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Preview service requests made for the signed-in account, with its stored access token.
 */
public class PreviewAPIRequestManager {

    public interface PreviewAPICallback<T> {

        void onSuccess(T response);

        void onError(String errorMessage);
    }

    /**
     * Requests one page of the account's apps; pages start at 1.
     */
    public void getApps(PreviewAPICallback<List<AppListResponse>> callback, int page) {
        new RequestHelper().getPreviewAPIService()
                .getApps(PreviewConstants.AUTHORIZATION_HEADER + PreviewDataHelper.getAccessToken(), page)
                .enqueue(new Callback<ApplyzeResponse<List<AppListResponse>>>() {
                    @Override
                    public void onResponse(Call<ApplyzeResponse<List<AppListResponse>>> call, Response<ApplyzeResponse<List<AppListResponse>>> response) {
                        ApplyzeResponse<List<AppListResponse>> body = response.body();
                        // A 2xx answer can still carry success false, which is treated as an error
                        // below.
                        if (body != null && body.success) {
                            callback.onSuccess(body.data);
                            return;
                        }
                        try {
                            // When the body is null, as it is for a non-2xx status, the error body
                            // is parsed into the same envelope instead; its message is used when
                            // present, otherwise the common error string.
                            ApplyzeResponse error = body != null ? body : ErrorUtils.parseErrorApplyze(response);
                            callback.onError(error.message != null ? error.message : commonError());
                        } catch (Exception e) {
                            // Any failure while parsing, including a null result, also ends in the
                            // common error, so onError is still called once.
                            callback.onError(commonError());
                        }
                    }

                    @Override
                    public void onFailure(Call<ApplyzeResponse<List<AppListResponse>>> call, Throwable t) {
                        // Network and conversion failures land here and report only the common
                        // error, never the throwable's text.
                        callback.onError(commonError());
                    }
                });
    }

    private static String commonError() {
        // Read from the application's resources, so it follows the app's current language.
        return MiraLioApplication.app.getString(R.string.common_error);
    }
}
