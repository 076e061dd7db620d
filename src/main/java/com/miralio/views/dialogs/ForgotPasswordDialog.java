/*
 * Shows a dialog that asks for an email address and, on OK, sends a forgot-password request to the
 * identity service. onCreateDialog builds the AlertDialog and picks up the target LoginFragment,
 * and both buttons call onClick, which checks the address and calls forgotPassword. forgotPassword
 * shows a spinner that cannot be cancelled and enqueues the request. The Retrofit callback closes
 * the spinner and reports the outcome through the LoginFragment, so without that target only the
 * spinner closing is visible.
 */
package com.miralio.views.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.miralio.DynamicConstants;
import com.miralio.constants.PreviewConstants;
import com.miralio.fragments.LoginFragment;
import com.miralio.helpers.RequestHelper;
import com.miralio.models.ApplyzeResponse;
import com.miralio.models.PreviewLoginResponse;
import com.miralio.preview.R;
import com.miralio.services.IdentityServiceInterface;
import com.miralio.util.ValidationUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private Context mContext;
    /**
     * Stays null when no target fragment is set or the target is not a LoginFragment, so every
     * message in this class is guarded by a null check.
     */
    private LoginFragment loginFragment;
    private EditText forgotPasswordEmail;
    private InputMethodManager imm;

    public static ForgotPasswordDialog newInstance() {
        return new ForgotPasswordDialog();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        LayoutInflater dialogInflater = getActivity().getLayoutInflater();
        View dialogView = dialogInflater.inflate(R.layout.forgot_password_dialog, null);

        // The target fragment is set by the caller before showing. Any other fragment type is
        // ignored rather than cast.
        if (getTargetFragment() instanceof LoginFragment) {
            loginFragment = (LoginFragment) getTargetFragment();
        }

        forgotPasswordEmail = dialogView.findViewById(R.id.forgot_password_email);

        builder.setView(dialogView);
        // Both buttons use this class as listener, so onClick tells them apart by the which
        // argument.
        builder.setPositiveButton(getResources().getString(R.string.OK), this);
        builder.setNegativeButton(getResources().getString(R.string.cancel), this);

        AlertDialog dialog = builder.create();

        // Asks for the keyboard to appear once the dialog window gets focus, since the window is
        // not shown yet when showSoftInput runs below.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(forgotPasswordEmail, InputMethodManager.SHOW_IMPLICIT);

        // AlertDialog creates its buttons only when shown, so getButton would return null before
        // this listener runs.
        dialog.setOnShowListener(dialogInterface -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        });

        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // An invalid address still closes the dialog, because AlertDialog builder buttons
            // dismiss it after this listener returns. The user then sees the error snackbar on the
            // login screen.
            if (ValidationUtil.isValidEmail(forgotPasswordEmail.getText().toString())) {
                forgotPassword(forgotPasswordEmail.getText().toString());
            } else {
                // getActivity() is null if the fragment has already detached, so the message is
                // skipped in that case.
                if (loginFragment != null && getActivity() != null) {
                    loginFragment.displaySnackBarMsg(getActivity().getString(R.string.login_invalid_email), false);
                }
            }
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            getDialog().cancel();
        }
        // Runs for both buttons so the keyboard does not stay open over the login screen after the
        // dialog closes.
        imm.hideSoftInputFromWindow(forgotPasswordEmail.getWindowToken(), 0);
    }

    private void forgotPassword(String email) {

        // The spinner is created from the activity, not from this dialog, so it stays visible
        // after the dialog closes while the request runs.
        ProgressDialog progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setMessage(getActivity().getResources().getString(R.string.please_wait));
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancellable, so only the Retrofit callbacks below close it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        IdentityServiceInterface identityServiceInterface =
                new RequestHelper().getAPIService(IdentityServiceInterface.class,
                        DynamicConstants.IDENTITY_SERVICE_BASE_URL);

        // enqueue runs the call in the background and delivers both callbacks on the main thread,
        // so the dialogs can be touched directly there.
        identityServiceInterface.forgotPassword(DynamicConstants.IDENTITY_SERVICE_VERSION_2_1, email)
                .enqueue(new Callback<ApplyzeResponse<PreviewLoginResponse>>() {
                    @Override
                    public void onResponse(Call<ApplyzeResponse<PreviewLoginResponse>> call,
                                           Response<ApplyzeResponse<PreviewLoginResponse>> response) {
                        // Success requires both HTTP 200 and a parsed body. A 400 shows the
                        // failure dialog instead, and any other answer the generic error.
                        if (response.body() != null && response.code() == 200) {
                            progressDialog.cancel();
                            if (loginFragment != null) {
                                loginFragment.showMaterialDialog(
                                        R.string.preview_forgot_password_success_title,
                                        R.string.preview_forgot_password_success_description);
                            }

                        } else if (response.code() == PreviewConstants.APPLYZE_BAD_REQUEST_CODE) {
                            progressDialog.cancel();
                            if (loginFragment != null) {
                                loginFragment.showMaterialDialog(
                                        R.string.preview_forgot_password_failed_title,
                                        R.string.preview_forgot_password_failed_description);
                            }
                        } else {
                            // Passes a null Throwable, which is safe because onFailure never reads
                            // t.
                            onFailure(call, null);
                        }
                    }

                    // Called for transport or parsing errors, and by onResponse for an answer
                    // other than 200 or 400. The dialog has closed by then, so the message comes
                    // from the login screen.
                    @Override
                    public void onFailure(Call<ApplyzeResponse<PreviewLoginResponse>> call,
                                          Throwable t) {

                        if (loginFragment != null) {
                            loginFragment.displaySnackBarMsg(loginFragment.getString(R.string.common_error), false);
                        }

                        // Guarded because a transport failure reaches here with the spinner still
                        // open, and closing twice is not needed.
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    }
                });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Holds the activity only between attach and detach, and is cleared in onDetach so the
        // fragment does not keep it.
        this.mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mContext = null;
    }
}
