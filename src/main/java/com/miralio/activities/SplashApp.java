/*
 * Shows the preview splash screen and decides where the user goes next. Each resume clears
 * downloaded local files, sets the first-time flag, clears any unread notification badge, and then
 * routes the user. With a stored email and password, it logs in through the identity service,
 * stores the access token, and logs the login. It then fetches the app list and adds details to
 * each app from the legacy service before opening the preview menu. Without stored credentials, or
 * when any step in that chain fails, it opens the login screen, after the splash delay only on the
 * logged-out path.
 */
package com.miralio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.miralio.DynamicConstants;
import com.miralio.activities.base.AveActivity;
import com.miralio.constants.Constants;
import com.miralio.constants.PreviewConstants;
import com.miralio.helpers.ApiRequestManager;
import com.miralio.helpers.FileDownloader;
import com.miralio.helpers.NetworkHelper;
import com.miralio.helpers.PreviewDataHelper;
import com.miralio.helpers.RequestHelper;
import com.miralio.helpers.SharedPrefHelper;
import com.miralio.helpers.UtilManager;
import com.miralio.interfaces.ActivityComponent;
import com.miralio.manager.PreviewAPIRequestManager;
import com.miralio.models.AppListResponse;
import com.miralio.models.ApplyzeResponse;
import com.miralio.models.LegacyApp;
import com.miralio.models.PreviewLoginRequest;
import com.miralio.models.PreviewLoginResponse;
import com.miralio.preview.R;
import com.miralio.services.IdentityServiceInterface;
import com.miralio.services.LegacyServiceInterface;
import com.miralio.util.ServerUtilities;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashApp extends AveActivity {

    /**
     * The pending splash-delay thread for the logged-out path, or null when none is running;
     * nextActivity starts one only when this is null, and onStop resets it.
     */
    private Thread mThread;
    private ImageView dynamicSplash;

    FileDownloader fileDownloader;
    SharedPrefHelper sharedPrefHelper;
    NetworkHelper networkHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_splash);
        // These helpers are created once per instance and used later by onResume and by the
        // network callbacks, so they must be set before the first resume.
        fileDownloader = new FileDownloader();
        sharedPrefHelper = UtilManager.sharedPrefHelper();
        networkHelper = UtilManager.networkHelper();
        ShimmerFrameLayout container = findViewById(R.id.shimmer_view_container);
        container.startShimmer();
        dynamicSplash = findViewById(R.id.dynamic_splash);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Animation mFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        dynamicSplash.startAnimation(mFadeInAnimation);
        // onResume runs on every return to this screen, so the cleanup and routing below repeat
        // each time, not only at launch.
        fileDownloader.clearLocalFiles(this);
        sharedPrefHelper.setFirstTime();
        cleanNotificationCount();
        // Routing comes last, so file cleanup, the first-time flag and the badge reset are done
        // before any other screen can open.
        nextActivity();

    }

    public void nextActivity() {
        // The logged-in path goes straight to the network without waiting for the splash duration;
        // only the logged-out path is delayed.
        if (isUserLoggedIn()) {
            login();
        } else {
            // The null check stops a repeated resume from starting a second timer while one is
            // still waiting.
            if (mThread == null) {
                mThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(PreviewConstants.SPLASH_DURATION);
                            startLoginActivity();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                mThread.start();
            }
        }
    }

    private boolean isUserLoggedIn() {
        // A credential counts as missing only when it is null; this check does not look at what
        // the strings contain.
        return sharedPrefHelper.getUserEmail() != null && sharedPrefHelper.getUserPassword() != null;

    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // The timer ends here, and the next resume starts a new one.
            mThread.interrupt();
            mThread = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public AppCompatActivity injectActivity(ActivityComponent activityComponent) {
        activityComponent.inject(this);
        return this;
    }

    /**
     * Clears the unread notification count and the launcher badge.
     */
    private void cleanNotificationCount() {
        // A zero or negative count skips both the preference write and the badge call.
        if (sharedPrefHelper.getUnreadNotificationCount() > 0) {
            try {
                sharedPrefHelper.setUnreadNotificationCount(0);
                // The badge is removed only on launchers that the badge library reports as
                // supporting counters.
                if (ShortcutBadger.isBadgeCounterSupported(this)) {
                    ShortcutBadger.removeCount(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void login() {
        // Offline, the user goes to the login screen at once, with no retry.
        if (networkHelper.isConnected()) {
            new RequestHelper()
                    .getAPIService(IdentityServiceInterface.class, DynamicConstants.IDENTITY_SERVICE_BASE_URL)
                    .login(DynamicConstants.IDENTITY_SERVICE_VERSION_2_1, new PreviewLoginRequest(sharedPrefHelper.getUserEmail(), sharedPrefHelper.getUserPassword()))
                    .enqueue(new Callback<ApplyzeResponse<PreviewLoginResponse>>() {
                        @Override
                        public void onResponse(Call<ApplyzeResponse<PreviewLoginResponse>> call, Response<ApplyzeResponse<PreviewLoginResponse>> response) {
                            // Retrofit leaves the body null for non-2xx responses, so an HTTP
                            // error also ends at the login screen.
                            if (response.body() != null) {
                                if (response.body().success) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(PreviewConstants.ANALYTICS_USERNAME_IDENTIFIER, sharedPrefHelper.getUserEmail());
                                    bundle.putString(PreviewConstants.ANALYTICS_LOGIN_IDENTIFIER, PreviewConstants.ANALYTICS_LOGIN_AUTOMATICALLY);
                                    // The token is stored before the app fetch starts; the legacy
                                    // request later reads the token from the login model passed
                                    // along instead.
                                    PreviewDataHelper.putAccessToken(response.body().data.accessToken);
                                    FirebaseAnalytics.getInstance(SplashApp.this).logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
                                    // Analytics and user data are sent before the app list loads,
                                    // so they are recorded even if a later step sends the user to
                                    // the login screen.
                                    ServerUtilities.sendUserData(SplashApp.this, new ApiRequestManager().getIPAddress(), null, sharedPrefHelper.getDeviceModel(), null, sharedPrefHelper.getUserEmail(), Constants.PREVIEW_LOGIN_LOG_URL);
                                    getApps(response.body().data);
                                } else {
                                    startLoginActivity();
                                }
                            } else {
                                startLoginActivity();
                            }
                        }

                        @Override
                        public void onFailure(Call<ApplyzeResponse<PreviewLoginResponse>> call, Throwable t) {
                            startLoginActivity();
                        }
                    });
        } else {
            startLoginActivity();
        }

    }

    void getAppsFromLegacy(PreviewLoginResponse apiModel, List<AppListResponse> appList) {
        if (networkHelper.isConnected()) {
            // App ids arrive as strings and must be decimal integers, because Integer.valueOf
            // throws NumberFormatException on anything else. The ids keep the order of the list.
            List<Integer> appIds = new ArrayList<>();
            for (int i = 0; i < appList.size(); i++) {
                appIds.add(Integer.valueOf(appList.get(i).id));
            }

            new RequestHelper()
                    .getAPIService(LegacyServiceInterface.class, DynamicConstants.LEGACY_SERVICE_BASE_URL)
                    .getApps(PreviewConstants.AUTHORIZATION_HEADER + apiModel.accessToken, DynamicConstants.LEGACY_SERVICE_VERSION_1, appIds)
                    .enqueue(new Callback<ApplyzeResponse<List<LegacyApp>>>() {
                        @Override
                        public void onResponse(Call<ApplyzeResponse<List<LegacyApp>>> call, Response<ApplyzeResponse<List<LegacyApp>>> response) {
                            if (response.body() != null) {
                                if (response.body().success) {
                                    // For each legacy app, the first list entry with the same id,
                                    // compared case-insensitively, gets that app's account name,
                                    // package and publishment copied in. Example: list ids "7" and
                                    // "9" and a legacy reply with only "9" means index 1 is
                                    // updated and "7" keeps its fields. Because of the break, a
                                    // duplicate id in the list updates only its first entry.
                                    for (int i = 0; i < response.body().data.size(); i++) {
                                        for (int j = 0; j < appList.size(); j++) {
                                            if (appList.get(j).id.equalsIgnoreCase(response.body().data.get(i).id)) {
                                                AppListResponse app = appList.get(j);
                                                app.accountName = response.body().data.get(i).accountName;
                                                app.packageModel = response.body().data.get(i).packageModel;
                                                app.publishment = response.body().data.get(i).publishment;
                                                appList.set(j, app);

                                                break;
                                            }
                                        }
                                    }

                                    // The stored list keeps every entry, including entries that
                                    // matched no legacy app.
                                    PreviewDataHelper.putAppResponseList(appList);
                                    // finish removes the splash from the back stack, so Back from
                                    // the menu does not return here.
                                    startActivity(new Intent(SplashApp.this, PreviewMenuActivity.class).putExtra(PreviewConstants.INTENT_EXTRA_LOGIN_MODEL, apiModel));
                                    finish();

                                } else {
                                    startLoginActivity();
                                }
                            } else {
                                startLoginActivity();
                            }
                        }

                        @Override
                        public void onFailure(Call<ApplyzeResponse<List<LegacyApp>>> call, Throwable t) {
                            startLoginActivity();
                        }
                    });
        } else {
            startLoginActivity();
        }


    }

    /**
     * This is the shared exit for every failure path and the logged-out timer. It passes on the
     * notification model extra, when present, so the login screen receives what launched the
     * splash.
     */
    void startLoginActivity() {
        Intent returnIntent = new Intent(SplashApp.this, LoginActivity.class);
        if (getIntent().hasExtra(Constants.MiraLio_Preview_Notification_Model)) {
            returnIntent.putExtra(Constants.MiraLio_Preview_Notification_Model, getIntent().getSerializableExtra(Constants.MiraLio_Preview_Notification_Model));
        }
        startActivity(returnIntent);
        finish();
    }

    private void getApps(PreviewLoginResponse apiModel) {
        // onSuccess passes the fetched list on for legacy enrichment, and any error sends the user
        // to the login screen.
        new PreviewAPIRequestManager().getApps(new PreviewAPIRequestManager.PreviewAPICallback<List<AppListResponse>>() {
            @Override
            public void onSuccess(List<AppListResponse> response) {
                getAppsFromLegacy(apiModel, response);
            }

            @Override
            public void onError(String errorMessage) {
                startLoginActivity();
            }
        }, 1);
    }

}
