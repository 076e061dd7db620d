/*
 * Tests staging a previewed app. The splash reads the main and navigation models from its intent
 * and resets the preview's local state while keeping the login. It applies the app's language and
 * action bar colour, and after a delay it opens the staged menu with the navigation's usable
 * items. Missing extras, no connection and an unreadable menu item each end without a menu.
 */
package com.miralio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.miralio.AppTestCase;
import com.miralio.DynamicConstants;
import com.miralio.helpers.ApiRequestManager;
import com.miralio.models.NavigationItemModel;
import com.miralio.models.NavigationModel;
import com.miralio.preview.R;
import com.miralio.stubs.StagedAppActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class StageSplashActivityTest extends AppTestCase {

    /**
     * Demo Cafe's main and navigation JSON, as the app list fetches them once its trial is paid.
     */
    public static Intent stageDemoCafe() {
        // The app key is set before the two requests are built.
        DynamicConstants.AppKey = "key-cafe";
        ApiRequestManager requests = new ApiRequestManager();
        // The models go in under liveObj and navObj, the keys StageSplashActivity reads.
        return new Intent(RuntimeEnvironment.getApplication(), StageSplashActivity.class)
                .putExtra("liveObj", requests.getMainJSON("demo-cafe"))
                .putExtra("navObj", requests.getNavigationJSON("demo-cafe"));
    }

    @Test
    public void stagesTheAppAndOpensItsMenuWithTheItemsItCanShow() {
        // The stub must know demo-cafe before staging, so it is activated first.
        server.activate("demo-cafe");
        Context context = RuntimeEnvironment.getApplication();
        // State from an earlier preview: a saved login, a username, a motion width of 50 and a
        // favorites database; staging must clear all of it but the login.
        prefs().setUserEmail(EMAIL);
        prefs().setUserPassword(PASSWORD);
        prefs().setUsername("demo-cafe");
        prefs().setMotionWidth(50);
        context.openOrCreateDatabase("favorites.db", Context.MODE_PRIVATE, null).close();

        StageSplashActivity splash = Robolectric.buildActivity(StageSplashActivity.class, stageDemoCafe()).setup().get();

        assertEquals(EMAIL, prefs().getUserEmail());
        assertEquals(PASSWORD, prefs().getUserPassword());
        assertEquals("demo-cafe", prefs().getUsernameForPreview());
        assertEquals(0, prefs().getMotionWidth());
        assertFalse(context.getDatabasePath("favorites.db").exists());
        // The language and colour come from demo-cafe's main JSON.
        assertEquals("tr", context.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(Color.parseColor("#6D4C41"), prefs().getActionBarColor());
        // Nothing starts before the delay; three seconds of looper time release it.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent menu = shadowOf(splash).getNextStartedActivity();
        assertEquals(StagedAppActivity.class.getName(), menu.getComponent().getClassName());
        // The staged menu opens with introMsg false and the navigation under localObj, its
        // menuType derived as tab.
        assertFalse(menu.getBooleanExtra("introMsg", true));
        NavigationModel navigation = (NavigationModel) menu.getSerializableExtra("localObj");
        assertEquals("tab", navigation.menuType);
        List<String> titles = new ArrayList<>();
        for (NavigationItemModel item : navigation.getNavigationItems()) {
            titles.add(item.title);
        }
        assertEquals(List.of("Welcome", "Menu", "Contact"), titles);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutTheAppOrAConnectionItStaysOrCloses() {
        // With no extras at all, the error toast shows and the splash finishes.
        StageSplashActivity splash = Robolectric.buildActivity(StageSplashActivity.class).setup().get();
        assertEquals(splash.getString(R.string.common_error), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());

        server.activate("demo-cafe");
        Intent stage = stageDemoCafe();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a network the splash shows the connection toast, stays open and starts nothing,
        // even after the delay.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        splash = Robolectric.buildActivity(StageSplashActivity.class, stage).setup().get();
        assertEquals(splash.getString(R.string.please_check_your_internet_connection), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void aMenuItItCannotReadShowsTheErrorAndCloses() {
        server.activate("demo-cafe");
        Intent stage = stageDemoCafe();
        NavigationModel navigation = (NavigationModel) stage.getSerializableExtra("navObj");
        // An item with every field null cannot be read; the model is put back into the intent so
        // the splash sees the added item.
        navigation.getNavigationItems().add(new NavigationItemModel());
        StageSplashActivity splash = Robolectric.buildActivity(StageSplashActivity.class, stage.putExtra("navObj", navigation)).setup().get();

        // The failure surfaces only after the delay: an error toast, no menu, and the splash
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(splash.getString(R.string.common_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
