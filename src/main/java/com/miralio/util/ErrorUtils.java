/*
 * Helpers for failed calls: reading the service's error envelope and showing the generic error
 * toast.
 */
package com.miralio.util;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.miralio.models.ApplyzeResponse;
import com.miralio.preview.R;

import java.io.IOException;

import retrofit2.Response;

public class ErrorUtils {

    /**
     * The error body of a failed answer, read as the service's envelope.
     */
    public static ApplyzeResponse parseErrorApplyze(Response<?> response) throws IOException {
        // errorBody().string() consumes the body, so call this once and only on a failed response;
        // with the raw class, the envelope's payload is not typed.
        return new Gson().fromJson(response.errorBody().string(), ApplyzeResponse.class);
    }

    public static void showErrorToast(Context context) {
        Toast.makeText(context, context.getString(R.string.common_error), Toast.LENGTH_LONG).show();
    }
}
