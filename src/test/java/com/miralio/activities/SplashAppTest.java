/*
 * Tests the splash activity's start-up routes. With no saved login it opens the login form. With a
 * saved login that works, it logs in, merges the preview and legacy app lists and opens the
 * preview menu. On any login failure it falls back to login.
 */
package com.miralio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.miralio.AppTestCase;
import com.miralio.helpers.PreviewDataHelper;
import com.miralio.models.AppListResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class SplashAppTest extends AppTestCase {

    @Test
    public void withoutSavedLoginTheLauncherEndsOnTheLoginForm() {
        Context context = RuntimeEnvironment.getApplication();
        // A nonzero unread count shows that the launch resets it to 0.
        prefs().setUnreadNotificationCount(3);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashApp splash = Robolectric.buildActivity(SplashApp.class, launch).setup().get();
        assertEquals(0, prefs().getUnreadNotificationCount());

        Intent next = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // The form counts as shown once its login text appears among the window's TextViews.
        assertTrue(texts(login.getWindow().getDecorView()).contains(login.getString(com.applyze.R.string.login)));
    }

    @Test
    public void savedLoginLogsInAndOpensThePreviewMenuWithTheMergedApps() {
        Intent next = signedIn();

        assertEquals(PreviewMenuActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(PreviewDataHelper.getAccessToken().isEmpty());
        List<AppListResponse> apps = PreviewDataHelper.getAppList();
        // Five merged apps; the first carries the package and title from the legacy service.
        assertEquals(5, apps.size());
        assertEquals("pro", apps.get(0).packageModel.packageName);
        assertEquals("Demo Cafe & Bar", apps.get(0).publishment.title);
        assertEquals("free", apps.get(1).packageModel.packageName);
        // The login record is posted on its own thread, so the test waits until the stub has
        // received exactly one.
        waitUntil(() -> server.loginRecords().size() == 1);
    }

    private void assertSplashOpensLogin() {
        SplashApp splash = Robolectric.buildActivity(SplashApp.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    /**
     * Three failures in a row, each with a new splash: a refused password, an unreachable server
     * and no active network.
     */
    @Test
    public void savedLoginThatFailsOpensLogin() {
        prefs().setUserEmail(EMAIL);
        prefs().setUserPassword("wrong-password");
        assertSplashOpensLogin();

        prefs().setUserPassword(PASSWORD);
        server.stop();
        assertSplashOpensLogin();

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertSplashOpensLogin();
    }
}
