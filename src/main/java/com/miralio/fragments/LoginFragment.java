/*
 * Shows a login form filled in from stored credentials and checks the fields locally. It then
 * posts the credentials to an identity service. On success it stores the access token, fetches the
 * app list and opens the preview menu with the login result. Each request first disables the
 * inputs and starts the button's spinner, and each outcome later re-enables the inputs or reverts
 * the spinner, so the form is usable again whatever happens. Messages reach the user through one
 * shared snackbar. Sign-up opens a custom tab, and forgot-password opens a dialog that targets
 * this fragment.
 */
package com.miralio.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.applyze.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.miralio.DynamicConstants;
import com.miralio.activities.PreviewMenuActivity;
import com.miralio.constants.Constants;
import com.miralio.constants.PreviewConstants;
import com.miralio.helpers.ApiRequestManager;
import com.miralio.helpers.NetworkHelper;
import com.miralio.helpers.PreviewDataHelper;
import com.miralio.helpers.RequestHelper;
import com.miralio.helpers.SharedPrefHelper;
import com.miralio.helpers.UtilManager;
import com.miralio.interfaces.FragmentComponent;
import com.miralio.manager.PreviewAPIRequestManager;
import com.miralio.models.AppListResponse;
import com.miralio.models.ApplyzeResponse;
import com.miralio.models.PreviewLoginRequest;
import com.miralio.models.PreviewLoginResponse;
import com.miralio.services.IdentityServiceInterface;
import com.miralio.util.ErrorUtils;
import com.miralio.util.ScreenUtil;
import com.miralio.util.ServerUtilities;
import com.miralio.util.ValidationUtil;
import com.miralio.views.dialogs.ForgotPasswordDialog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Clicks on the login button, sign-up text and forgot-password text come to this class's onClick;
 * the password toggle and the login button's key events use their own listeners.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener{
    @BindView(R.id.email)
    EditText mEmail;
    @BindView(R.id.password)
    EditText mPassword;
    @BindView(R.id.password_toggle)
    ImageView mPasswordToggle;

    @BindView(R.id.login_button)
    CircularProgressButton mLogin;
    @BindView(R.id.forgot_password_text)
    TextView mForgotPassword;
    @BindView(R.id.sign_up_text)
    TextView mSignUpText;
    @BindView(R.id.login_overlay)
    RelativeLayout mLoginOverlay;

    /**
     * Created once in onActivityCreated and reused for every message; until then
     * displaySnackBarMsg shows nothing.
     */
    private Snackbar snackbar;

    NetworkHelper networkHelper;

    private ApiRequestManager apiRequestManager;

    /**
     * Returned by ButterKnife.bind and released in onDestroyView, which sets the bound view fields
     * back to null.
     */
    Unbinder unbinder;
    SharedPrefHelper sharedPrefHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_login, container, false);
        sharedPrefHelper = UtilManager.sharedPrefHelper();
        networkHelper = UtilManager.networkHelper();
        apiRequestManager = new ApiRequestManager();
        // Binding has to come before the listener calls and loadData below, because those view
        // fields are null until it runs.
        unbinder = ButterKnife.bind(this, view);
        mLogin.setOnClickListener(this);
        mSignUpText.setOnClickListener(this);
        mForgotPassword.setOnClickListener(this);
        loadData();
        mPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check compares with the shared masking instance, so any other transformation
                // counts as visible and the click switches the field back to masked.
                if (mPassword.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())) {
                    mPasswordToggle.setImageResource(R.drawable.ic_round_visibility_off_24);
                    mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mPasswordToggle.setImageResource(R.drawable.ic_round_visibility_24);
                    mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the switch.
                mPassword.setSelection(mPassword.getText().toString().length());
            }
        });
        mLogin.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Starts a login on an Enter key event, or when keyCode equals the done action,
                // after the same validation a click uses.
                if ((event != null
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (keyCode == EditorInfo.IME_ACTION_DONE)) {
                    if (validateFields()) {
                        login();
                    }
                }
                // Returning false leaves the event unconsumed, so the button's default key
                // handling still runs.
                return false;
            }
        });
        return view;
    }

    /**
     * Called from both onCreateView and onResume, so every return to the fragment overwrites the
     * fields with the stored email and password; a null stored value leaves that field unchanged.
     */
    private void loadData() {
        if (sharedPrefHelper.getUserEmail() != null) {
            mEmail.setText(sharedPrefHelper.getUserEmail());
        }
        if (sharedPrefHelper.getUserPassword() != null) {
            mPassword.setText(sharedPrefHelper.getUserPassword());
        }

        mPassword.clearFocus();
        // Resets the stored action bar colour to the default each time; the sign-up custom tab
        // later reads this value for its toolbar colour.
        sharedPrefHelper.setActionBarColor(getResources().getColor(R.color.default_actionbar_color));

        ProgressDialog progress = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        progress.setMessage(getActivity().getResources().getString(R.string.please_wait));
        progress.setIndeterminate(false);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs mLoginOverlay, which was bound in onCreateView; the empty text is replaced on each
        // call to displaySnackBarMsg.
        snackbar = Snackbar.make(mLoginOverlay, "", Snackbar.LENGTH_LONG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                if (validateFields()) {
                    login();
                }
                break;
            case R.id.forgot_password_text:
                showForgotPasswordDialog();
                break;
            case R.id.sign_up_text:
                Bundle bundle = new Bundle();
                // The sign-up event is logged with an empty bundle before any navigation is tried.
                FirebaseAnalytics.getInstance(getActivity()).logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
                // Any exception while building or launching the custom tab falls back to a plain
                // ACTION_VIEW intent that uses the URL constant without guessUrl.
                try {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(sharedPrefHelper.getActionBarColor());
                    builder.setShowTitle(true);
                    builder.addDefaultShareMenuItem();
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(getActivity(), Uri.parse(URLUtil.guessUrl(Constants.MiraLio_SignUpURL)));
                    getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(Constants.MiraLio_SignUpURL));
                    startActivity(i);
                }
                break;
        }

    }

    /**
     * Reached only after validateFields returned true, from either the click listener or the key
     * listener.
     */
    void login() {
        try {
            // A failure to close the keyboard is printed and ignored so that it never stops the
            // request.
            closeKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no connection nothing is disabled or animated; only a snackbar appears.
        if (networkHelper.isConnected()) {
            setButtonStatuses(false);

            mLogin.startAnimation();

            // Sends the current field values, not the stored ones. enqueue returns at once, so the
            // inputs stay disabled until one of the callbacks below runs.
            new RequestHelper().getAPIService(IdentityServiceInterface.class, DynamicConstants.IDENTITY_SERVICE_BASE_URL).login(DynamicConstants.IDENTITY_SERVICE_VERSION_2_1, new PreviewLoginRequest(mEmail.getText().toString(), mPassword.getText().toString()))
                    .enqueue(new Callback<ApplyzeResponse<PreviewLoginResponse>>() {
                        @Override
                        public void onResponse(Call<ApplyzeResponse<PreviewLoginResponse>> call, Response<ApplyzeResponse<PreviewLoginResponse>> response) {
                            // The inputs are re-enabled first on every reply, but on success the
                            // spinner keeps running until getApps finishes.
                            setButtonStatuses(true);
                            if (response.body() != null) {
                                // A body whose success is false is a refused login; its message
                                // appears only when the server marks it user friendly, otherwise
                                // the spinner simply stops.
                                if (response.body().success) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(PreviewConstants.ANALYTICS_USERNAME_IDENTIFIER, mEmail.getText().toString());
                                    bundle.putString(PreviewConstants.ANALYTICS_LOGIN_IDENTIFIER, PreviewConstants.ANALYTICS_LOGIN_MANUALLY);
                                    FirebaseAnalytics.getInstance(getActivity()).logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
                                    // Credentials are saved and the token is stored before getApps
                                    // starts the next request.
                                    saveInfo();
                                    ServerUtilities.sendUserData(getActivity(), apiRequestManager.getIPAddress(), null, sharedPrefHelper.getDeviceModel(), null, mEmail.getText().toString(), Constants.PREVIEW_LOGIN_LOG_URL);
                                    PreviewDataHelper.putAccessToken(response.body().data.accessToken);
                                    getApps(response.body().data);
                                } else {
                                    mLogin.revertAnimation();
                                    if (response.body().isUserFriendlyMessage) {
                                        displaySnackBarMsg(response.body().message, false);
                                    }
                                }
                            } else if (response.code() == PreviewConstants.APPLYZE_BAD_REQUEST_CODE) {
                                // A bad-request reply has no parsed body; ErrorUtils reads its
                                // error body into the same response shape.
                                mLogin.revertAnimation();
                                try {
                                    ApplyzeResponse apiResponse = ErrorUtils.parseErrorApplyze(response);
                                    if (apiResponse.isUserFriendlyMessage) {
                                        displaySnackBarMsg(apiResponse.message, false);
                                    } else {
                                        // Without a user-friendly message, known keys map to local
                                        // strings: the wrong-password key shows invalid
                                        // credentials, the locked-out key shows the lockout text,
                                        // and any other key shows the server's message.
                                        if (apiResponse.key.equalsIgnoreCase(PreviewConstants.APPLYZE_BAD_REQUEST_WRONG_PASSWORD_EXCEPTION)) {
                                            displaySnackBarMsg(getString(R.string.invalid_credential), false);
                                        } else if (apiResponse.key.equalsIgnoreCase(PreviewConstants.APPLYZE_BAD_REQUEST_USER_LOCKED_OUT_EXCEPTION)) {
                                            displaySnackBarMsg(getString(R.string.user_login_locked_out), false);
                                        } else {
                                            displaySnackBarMsg(apiResponse.message, false);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception while parsing or matching, including one from
                                    // a null key, ends in a generic error toast instead of a
                                    // snackbar.
                                    e.printStackTrace();
                                    ErrorUtils.showErrorToast(getActivity());
                                }
                            } else {
                                // Any other answer without a body, such as a server error.
                                onFailure(call, null);
                            }
                        }

                        @Override
                        public void onFailure(Call<ApplyzeResponse<PreviewLoginResponse>> call, Throwable t) {
                            // Handles network failures and also bodiless non-bad-request replies
                            // passed on from onResponse; t can be null in that case and is never
                            // read.
                            mLogin.revertAnimation();
                            setButtonStatuses(true);
                            displaySnackBarMsg(getString(R.string.common_error), false);
                        }
                    });
        } else {
            displaySnackBarMsg(getString(R.string.please_check_your_internet_connection), false);
        }
    }

    /**
     * Runs only after a successful login and finishes the flow: the spinner is reverted here on
     * both success and error.
     */
    private void getApps(final PreviewLoginResponse loginResponse) {
        new PreviewAPIRequestManager().getApps(new PreviewAPIRequestManager.PreviewAPICallback<List<AppListResponse>>() {
            @Override
            public void onSuccess(List<AppListResponse> data) {
                mLogin.revertAnimation();
                // The app list is cached in PreviewDataHelper and the login response goes with the
                // intent, so the menu activity receives both.
                PreviewDataHelper.putAppResponseList(data);
                startActivity(new Intent(getActivity(), PreviewMenuActivity.class).putExtra(PreviewConstants.INTENT_EXTRA_LOGIN_MODEL, loginResponse));
            }

            @Override
            public void onError(String error) {
                // onResponse already re-enabled the inputs, so only the spinner still needs
                // reverting here.
                displaySnackBarMsg(error, false);
                mLogin.revertAnimation();
            }
        }, 1);
    }

    /**
     * Stores exactly what was submitted, which loadData uses to fill the form on the next visit.
     */
    private void saveInfo() {
        sharedPrefHelper.setUserEmail(mEmail.getText().toString());
        sharedPrefHelper.setUserPassword(mPassword.getText().toString());
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one message shows: empty
     * email, then empty password, then email format, then password format. For example, an empty
     * email together with a bad password reports only the empty email.
     */
    boolean validateFields() {
        if (mEmail.getText().toString().isEmpty()) {
            displaySnackBarMsg(getString(R.string.login_empty_email), false);
            return false;
        }
        if (mPassword.getText().toString().isEmpty()) {
            displaySnackBarMsg(getString(R.string.login_empty_password), false);
            return false;
        }
        if (!ValidationUtil.isValidEmail(mEmail.getText().toString())) {
            displaySnackBarMsg(getString(R.string.login_invalid_email), false);
            return false;
        }
        if (!ValidationUtil.isValidPassword(mPassword.getText().toString())) {
            displaySnackBarMsg(getString(R.string.login_invalid_password), false);
            return false;
        }
        return true;
    }

    private void showForgotPasswordDialog() {
        DialogFragment dialogFragment = ForgotPasswordDialog.newInstance();
        // Sets this fragment as the dialog's target with request code 0, then shows the dialog
        // under a fixed tag.
        dialogFragment.setTargetFragment(this, 0);
        dialogFragment.show(getActivity().getSupportFragmentManager(), PreviewConstants.TAG_FORGOT_PASSWORD_DIALOG);
    }

    /**
     * Always closes the keyboard first. The background colour is set again on every call because
     * the same snackbar instance is reused for both success and failure.
     */
    public void displaySnackBarMsg(String msg, boolean isSuccess) {
        ScreenUtil.closeKeyboard(getActivity());
        if (snackbar != null) {
            if (isSuccess) {
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.snackbar_success));
            } else {
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.snackbar_fail));
            }

            snackbar.setText(msg);
            snackbar.show();
        }
    }

    /**
     * Changes only the inputs and the two text links; the login button itself is not touched here.
     */
    private void setButtonStatuses(boolean isEnable) {
        mEmail.setEnabled(isEnable);
        mPassword.setEnabled(isEnable);
        mForgotPassword.setEnabled(isEnable);
        mSignUpText.setEnabled(isEnable);
    }

    public void showMaterialDialog(int title, int message) {
        new MaterialDialog.Builder(getActivity())
                .title(title)
                .content(message)
                .positiveText(R.string.OK)
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills the stored credentials and resets the action bar colour every time the fragment
        // resumes.
        loadData();
    }

    @Override
    public Fragment injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
        return this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null; the binding throws if unbind is called a
        // second time.
        unbinder.unbind();
    }

}
