/*
 * Starts a staged app from a MainModel and a NavigationModel passed as intent extras. It resets
 * shared preferences, keeping only the email, the password and the preview username, and deletes
 * the favorites database. Online, it applies language and settings from the main model, then after
 * 3000 ms opens the menu screen for the navigation model's menu type. That navigation model is
 * filtered to screen types this build lists. Missing extras or a failure while building the intent
 * show an error and close the activity. Offline, only a toast is shown and the activity stays on
 * the splash.
 */
package com.miralio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;
import com.miralio.MiraLioApplication;
import com.miralio.activities.base.AveActivity;
import com.miralio.helpers.ConfigurationHelper;
import com.miralio.helpers.FavoriteHelper;
import com.miralio.helpers.LegacyProgressViewHelper;
import com.miralio.helpers.NetworkHelper;
import com.miralio.helpers.ScreenHelper;
import com.miralio.helpers.SharedPrefHelper;
import com.miralio.helpers.UtilManager;
import com.miralio.interfaces.ActivityComponent;
import com.miralio.models.MainModel;
import com.miralio.models.NavigationItemModel;
import com.miralio.models.NavigationModel;
import com.miralio.preview.R;
import com.miralio.util.MenuUtil;

import java.util.ArrayList;

public class StageSplashActivity extends AveActivity {
    @BindView(R.id.dynamic_splash)
    ImageView dynamicSplash;
    @BindView(R.id.progress_bar)
    SpinKitView mProgress;
    @BindView(R.id.splash)
    RelativeLayout splash;

    ScreenHelper screenHelper;
    SharedPrefHelper sharedPrefHelper;
    NetworkHelper networkHelper;

    /**
     * Read from the "liveObj" and "navObj" extras only when the device is online; they stay null
     * offline.
     */
    private MainModel liveObj;
    private NavigationModel navObj;

    MiraLioApplication app;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The thread policy is set before super.onCreate and permits all StrictMode-checked
        // operations on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        super.onCreate(savedInstanceState);
        sharedPrefHelper = UtilManager.sharedPrefHelper();
        networkHelper = new NetworkHelper(this);
        screenHelper = new ScreenHelper(this);
        app = MiraLioApplication.app;

        FavoriteHelper favoriteHelper = new FavoriteHelper(this);
        favoriteHelper.removeDb();

        // These three values are read before the clear below and written back right after it; the
        // preview username is restored through setUsername.
        String mail = sharedPrefHelper.getUserEmail();
        String pass = sharedPrefHelper.getUserPassword();
        String username = sharedPrefHelper.getUsernameForPreview();


        // Clearing removes every key in this preferences file, including flags set by other
        // screens, so the following writes rebuild only what the splash needs.
        sharedPrefHelper.getSharedPrefs(this).edit().clear().apply();

        sharedPrefHelper.setUserEmail(mail);
        sharedPrefHelper.setUserPassword(pass);
        sharedPrefHelper.setUsername(username);

        // Full screen
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        ButterKnife.bind(this);

        startAnimating();
        sharedPrefHelper.setUserLoginStatus(false);
        if (networkHelper.isConnected()) {
            liveObj = (MainModel) getIntent().getSerializableExtra("liveObj");
            navObj = (NavigationModel) getIntent().getSerializableExtra("navObj");
            // Returning here happens before any delayed task is posted, so handler stays null and
            // onDestroy skips its cleanup.
            if (liveObj == null || navObj == null) {
                Toast.makeText(this, getString(R.string.common_error), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // The menu type must be set before the intent lookup in the delayed task, which
            // chooses the target screen from it.
            navObj = MenuUtil.setMenuTypeFromType(navObj);
            ConfigurationHelper helper = new ConfigurationHelper(sharedPrefHelper, this, screenHelper);
            helper.setAppLanguage(liveObj);
            helper.setAppSettings(liveObj);

            LegacyProgressViewHelper progressViewHelper = new LegacyProgressViewHelper(this);
            mProgress.setIndeterminateDrawable(progressViewHelper.getProgressDrawable());

            Animation mFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            dynamicSplash.startAnimation(mFadeOutAnimation);
            handler = new Handler();
            // Created in onCreate, the handler is tied to the main looper, so the delayed task can
            // start activities and show toasts directly.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = null;
                    try {
                        // The registration and login flags are saved before the intent is built,
                        // so the opened menu screen can read them.
                        sharedPrefHelper.setUserLoginRegistrationActive(navObj.isRegistrationActive());
                        sharedPrefHelper.setUserLoginActive(navObj.isLoginActive());
                        intent = MenuUtil.getMenuIntentFromMenuType(navObj, StageSplashActivity.this);
                        // checkNavItems changes navObj itself and returns that same object, so the
                        // extra holds the filtered list.
                        intent.putExtra("localObj", checkNavItems(navObj));
                        intent.putExtra("introMsg", false);
                    } catch (Exception e) {
                        // As with missing extras: the error shows and the activity closes.
                        e.printStackTrace();
                        Toast.makeText(StageSplashActivity.this, getString(R.string.common_error), Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    startActivity(intent);
                    finish();
                }
            }, 3000);
        } else {
            // No task is posted here, so the splash stays open until the user leaves it.
            Toast.makeText(this, getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public AppCompatActivity injectActivity(ActivityComponent activityComponent) {
        activityComponent.inject(this);
        return this;
    }

    private void startAnimating() {
        Animation mFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        dynamicSplash.startAnimation(mFadeInAnimation);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Animation mFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        dynamicSplash.startAnimation(mFadeOutAnimation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAnimating();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left before the delay ends, the splash opens no menu.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    /**
     * Keeps the items whose screen type matches an entry of R.array.activities, ignoring case, and
     * keeps their order. An aveHtmlView item with the subtype aveWeatherView is dropped even when
     * listed. Example: items of type aveHtmlView with subtype aveWeatherView, then a listed type
     * X, leave only X. The filtered list replaces the model's list in place.
     */
    public NavigationModel checkNavItems(NavigationModel navModel) {
        ArrayList<NavigationItemModel> navItems = new ArrayList<>();
        String[] existItems = getResources().getStringArray(R.array.activities);
        ArrayList<NavigationItemModel> items = navModel.getNavigationItems();
        for (int i = 0; i < items.size(); i++) {
            boolean isSuitable = false;
            for (String existItem : existItems) {
                // The flag is reset for each array entry; it matters only for the first entry that
                // matches.
                boolean weatherBlock = true;
                if (items.get(i).getScreenType().equalsIgnoreCase(existItem)) {

                    if (items.get(i).getScreenType().equalsIgnoreCase("aveHtmlView") && items.get(i).screenSubtype != null && items.get(i).screenSubtype.equalsIgnoreCase("aveWeatherView")) {
                        weatherBlock = false;
                    }

                    isSuitable = weatherBlock;
                    // Matching stops at the first array entry equal to the screen type, so
                    // duplicates in the array do not change the result.
                    break;
                }
            }
            if (isSuitable) {
                navItems.add(items.get(i));
            }
        }
        navModel.setNavigationItems(navItems);
        return navModel;
    }
}
