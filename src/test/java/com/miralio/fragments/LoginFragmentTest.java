/*
 * Checks the login screen end to end against the test server: field validation, refused and failed
 * logins, the password visibility toggle, the forgot-password dialog and the sign-up link. Each
 * test starts from a fresh LoginActivity and the LoginFragment it adds under
 * PreviewConstants.TAG_LOGIN_FRAGMENT. Input goes in through the fragment's views; results are
 * read from snackbars, dialogs, saved preferences, PreviewDataHelper and the intents the activity
 * starts. Some tests change the static DynamicConstants.IDENTITY_SERVICE_BASE_URL or stop the
 * server to force failures.
 */
package com.miralio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.applyze.R;
import com.miralio.AppTestCase;
import com.miralio.DynamicConstants;
import com.miralio.activities.LoginActivity;
import com.miralio.activities.PreviewMenuActivity;
import com.miralio.constants.Constants;
import com.miralio.constants.PreviewConstants;
import com.miralio.helpers.PreviewDataHelper;
import com.miralio.views.dialogs.ForgotPasswordDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginFragmentTest extends AppTestCase {

    private LoginActivity activity;
    private LoginFragment fragment;

    @Before
    public void showLogin() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fragment = (LoginFragment) activity.getSupportFragmentManager().findFragmentByTag(PreviewConstants.TAG_LOGIN_FRAGMENT);
    }

    /**
     * Both fields are always overwritten before the click, so earlier submits leave nothing
     * behind.
     */
    private void submit(String email, String password) {
        fragment.mEmail.setText(email);
        fragment.mPassword.setText(password);
        fragment.mLogin.performClick();
    }

    /**
     * The snackbar text view is found by the Material library's id in the activity; the wait needs
     * it to exist, be shown and carry the resolved message.
     */
    private void assertSnackbar(int message) {
        String expected = activity.getString(message);
        waitUntil(() -> {
            TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
            return text != null && text.isShown() && text.getText().toString().equals(expected);
        });
    }

    @Test
    public void rightLoginSavesItAndOpensThePreviewMenuWithTheFirstPage() {
        submit(EMAIL, PASSWORD);

        Intent next = nextStarted(activity);
        assertEquals(PreviewMenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(EMAIL, prefs().getUserEmail());
        assertEquals(PASSWORD, prefs().getUserPassword());
        // A successful login stores an access token and the first page of the app list, which has
        // five entries.
        assertFalse(PreviewDataHelper.getAccessToken().isEmpty());
        assertEquals(5, PreviewDataHelper.getAppList().size());
        // The server records the login request's body; the wait covers the request arriving after
        // the activity has already started.
        waitUntil(() -> server.loginRecords().size() == 1);
        assertEquals(EMAIL, server.loginRecords().get(0).get("email").getAsString());
    }

    @Test
    public void invalidFieldsAreReportedBeforeAnyRequest() {
        // The order of the checks is empty email, empty password, malformed email, then a password
        // that is too short; "12345" falls in the last case.
        submit("", PASSWORD);
        assertSnackbar(R.string.login_empty_email);
        submit(EMAIL, "");
        assertSnackbar(R.string.login_empty_password);
        submit("demo.example.com", PASSWORD);
        assertSnackbar(R.string.login_invalid_email);
        submit(EMAIL, "12345");
        assertSnackbar(R.string.login_invalid_password);
        // The button stays enabled because validation fails before any request is made.
        assertTrue(fragment.mLogin.isEnabled());
    }

    @Test
    public void refusedLoginsShowWhy() {
        submit(EMAIL, "wrong-password");
        assertSnackbar(R.string.invalid_credential);
        submit("locked@example.com", PASSWORD);
        assertSnackbar(R.string.user_login_locked_out);
        submit("nobody@example.com", PASSWORD);
        // The third refusal is compared with a literal text rather than a string resource.
        waitUntil(() -> "No account uses this e-mail address.".equals(
                ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString()));
        assertTrue(fragment.mLogin.isEnabled());
    }

    @Test
    public void failedCallAndNoConnectionAreReported() {
        // Appending a path segment makes the login call reach an address the server does not
        // serve, which is reported as the common error.
        DynamicConstants.IDENTITY_SERVICE_BASE_URL += "missing/";
        submit(EMAIL, PASSWORD);
        assertSnackbar(R.string.common_error);
        assertTrue(fragment.mLogin.isEnabled());

        server.stop();
        submit(EMAIL, PASSWORD);
        assertSnackbar(R.string.common_error);

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network gives the connection message instead of the common error.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        submit(EMAIL, PASSWORD);
        assertSnackbar(R.string.please_check_your_internet_connection);
    }

    @Test
    public void passwordEyeShowsAndHidesThePassword() {
        assertTrue(fragment.mPassword.getTransformationMethod() instanceof PasswordTransformationMethod);
        fragment.mPasswordToggle.performClick();
        assertFalse(fragment.mPassword.getTransformationMethod() instanceof PasswordTransformationMethod);
        fragment.mPasswordToggle.performClick();
        assertTrue(fragment.mPassword.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    private void forgotPassword(String email) {
        fragment.mForgotPassword.performClick();
        send(email);
    }

    /**
     * Sends email from the forgot-password dialog, and returns the progress dialog that follows.
     */
    private static Dialog send(String email) {
        // Idling the main looper lets the forgot-password dialog appear before it is taken as the
        // latest dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.forgot_password_email)).setText(email);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second idle lets the progress dialog that follows the click replace the input dialog
        // as the latest one.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private void assertDialogTitle(int title) {
        String expected = activity.getString(title);
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The title is compared only once the latest dialog is a showing MaterialDialog.
            return dialog instanceof MaterialDialog && dialog.isShowing()
                    && ((MaterialDialog) dialog).getTitleView().getText().toString().equals(expected);
        });
    }

    @Test
    public void forgotPasswordTellsWhetherTheResetWasSent() {
        forgotPassword(EMAIL);
        assertDialogTitle(R.string.preview_forgot_password_success_title);
        forgotPassword("nobody@example.com");
        assertDialogTitle(R.string.preview_forgot_password_failed_title);
        // An address without "@" fails validation inside the dialog and is reported by snackbar,
        // like the malformed login email.
        forgotPassword("nobody");
        assertSnackbar(R.string.login_invalid_email);
    }

    @Test
    public void forgotPasswordThatGetsNoAnswerClosesItsProgressAndSaysSo() {
        // The broken base URL means the reset request gets no usable answer; the progress dialog
        // must still close.
        DynamicConstants.IDENTITY_SERVICE_BASE_URL += "missing/";
        fragment.mForgotPassword.performClick();
        Dialog progress = send(EMAIL);
        waitUntil(() -> !progress.isShowing());
        assertSnackbar(R.string.common_error);
    }

    @Test
    public void forgotPasswordWithoutTheLoginScreenAsTargetStillEnds() {
        // The dialog is shown directly on the activity's fragment manager instead of through the
        // fragment's forgot-password view, and sending must still close its progress dialog.
        ForgotPasswordDialog.newInstance().show(activity.getSupportFragmentManager(), "forgotPasswordDialog");
        Dialog progress = send(EMAIL);
        waitUntil(() -> !progress.isShowing());
    }

    @Test
    public void signUpOpensTheSignUpPage() {
        fragment.mSignUpText.performClick();

        Intent page = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Constants.MiraLio_SignUpURL, page.getDataString());
    }
}
