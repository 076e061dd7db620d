/*
 * Checks the staged demo app: the menu that StageSplashActivity starts, the screens it opens, and
 * the floating preview button added to each, with its reload and screenshot actions and its
 * dragged position. @Before stages demo-cafe through StageSplashActivity and keeps the intent the
 * splash starts as menuIntent. Tests open StagedAppActivity from that intent or from a screen
 * intent, find the button by its "previewButton" tag and act on it. Results show up as started
 * intents, JSONStorage entries, toasts and the motion position saved in the preferences.
 */
package com.miralio.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.miralio.AppTestCase;
import com.miralio.activities.StageSplashActivity;
import com.miralio.activities.StageSplashActivityTest;
import com.miralio.activities.preview.StoragePermissionActivity;
import com.miralio.models.MainModel;
import com.miralio.models.NavigationModel;
import com.miralio.models.events.ScreenshotEvent;
import com.miralio.preview.R;
import com.miralio.stubs.StagedAppActivity;
import com.nightonke.boommenu.BoomButtons.BoomButton;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * The staged app's menu, as StageSplashActivity opens it, and the preview button on it.
 */
public class LayoutHelperTest extends AppTestCase {

    private Intent menuIntent;

    @Before
    public void stageDemoCafe() {
        // The app has to be active and its username saved before the splash runs, or staging would
        // not reach the menu.
        server.activate("demo-cafe");
        prefs().setUsername("demo-cafe");
        StageSplashActivity splash = Robolectric.buildActivity(StageSplashActivity.class, StageSplashActivityTest.stageDemoCafe()).setup().get();
        // Moves the main looper's clock three seconds ahead so that delayed work the splash posted
        // runs and the menu intent gets started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        menuIntent = shadowOf(splash).getNextStartedActivity();
    }

    private static StagedAppActivity open(Intent intent) {
        StagedAppActivity activity = Robolectric.buildActivity(StagedAppActivity.class, intent).setup().get();
        // Idling runs work posted during setup, so the preview button is in the window when a test
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View previewButton(Activity activity) {
        return activity.getWindow().getDecorView().findViewWithTag("previewButton");
    }

    private static void choose(Activity activity, int action) {
        // Clicking the inner button opens the boom menu, whose two buttons are then found in the
        // decor view.
        previewButton(activity).findViewById(com.applyze.R.id.button).performClick();
        List<BoomButton> buttons = viewsOf(activity.getWindow().getDecorView(), BoomButton.class);
        assertEquals(2, buttons.size());
        // Index 0 is reload and index 1 is screenshot, as the tests below use them.
        buttons.get(action).performClick();
    }

    @Test
    public void menuListsTheItemsAndATapOpensThatScreen() {
        StagedAppActivity menu = open(menuIntent);
        ListView items = viewsOf(menu.getWindow().getDecorView(), ListView.class).get(0);
        assertEquals(3, items.getCount());

        // Position 1 with id 1 opens the second menu item, screen s3 of type aveListView.
        items.performItemClick(items.getChildAt(1), 1, 1);

        Intent screenIntent = nextStarted(menu);
        assertEquals("s3", screenIntent.getStringExtra("screenId"));
        assertEquals("aveListView", screenIntent.getStringExtra("screenType"));
        StagedAppActivity screen = open(screenIntent);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("aveListView s3"));
        // Screens opened from the menu carry the preview button as well.
        assertNotNull(previewButton(screen));
    }

    @Test
    public void reloadOnAScreenStoresItsJsonAndOpensItAgain() {
        StagedAppActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), StagedAppActivity.class)
                .putExtra("screenId", "s1").putExtra("screenType", "aveHtmlView"));

        choose(screen, 0);

        Intent again = nextStarted(screen);
        assertEquals("s1", again.getStringExtra("screenId"));
        assertEquals("aveHtmlView", again.getStringExtra("screenType"));
        // Reload stores the screen's JSON under the "SCREEN_BOOK" key with the screen id, then
        // reopens the same screen and finishes the old one.
        JsonObject stored = (JsonObject) JSONStorage.getObject("SCREEN_BOOK", "s1", null);
        assertEquals("Welcome", stored.get("title").getAsString());
        waitUntil(screen::isFinishing);
    }

    @Test
    public void reloadOnTheMenuStagesTheAppAgain() {
        StagedAppActivity menu = open(menuIntent);

        // On the menu, reload goes back through staging with fresh liveObj and navObj extras
        // instead of reopening one screen.
        choose(menu, 0);

        Intent stage = nextStarted(menu);
        assertEquals(StageSplashActivity.class.getName(), stage.getComponent().getClassName());
        assertTrue(stage.getSerializableExtra("liveObj") instanceof MainModel);
        assertTrue(stage.getSerializableExtra("navObj") instanceof NavigationModel);
        waitUntil(menu::isFinishing);
    }

    @Test
    public void screenshotWaitsForStoragePermissionThenIsSaved() {
        StagedAppActivity menu = open(menuIntent);

        choose(menu, 1);

        // The screenshot first asks for storage permission through StoragePermissionActivity,
        // flagged with sScreenshot.
        Intent permission = nextStarted(menu);
        assertEquals(StoragePermissionActivity.class.getName(), permission.getComponent().getClassName());
        assertTrue(permission.getBooleanExtra(StoragePermissionActivity.sScreenshot, false));
        StoragePermissionActivity asking = Robolectric.buildActivity(StoragePermissionActivity.class, permission).setup().get();
        shadowOf(asking.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission is granted on the shadow and the result callback is then called directly
        // with request code 1.
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(menu.getString(R.string.info_screenshot_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(asking.isFinishing());
        // After the screenshot is saved, the preview button is visible on the menu again.
        assertEquals(View.VISIBLE, previewButton(menu).getVisibility());
    }

    @Test
    public void aClosedScreenTakesNoScreenshot() {
        // The activity is destroyed before the event is posted, so a screenshot event must not
        // start anything on a closed screen.
        StagedAppActivity menu = Robolectric.buildActivity(StagedAppActivity.class, menuIntent).setup().pause().stop().destroy().get();

        EventBus.getDefault().post(new ScreenshotEvent());

        assertEquals(null, shadowOf(menu).getNextStartedActivity());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void draggedButtonStaysInsideTheWindowAndComesBackThere() {
        StagedAppActivity menu = open(menuIntent);
        View button = previewButton(menu);
        View touchArea = button.findViewById(com.applyze.R.id.button);

        touch(touchArea, MotionEvent.ACTION_DOWN, 10, 10);
        // The move goes far past the window, so the position saved on release must be clamped; a
        // click would start an activity, which the assert below rules out.
        touch(touchArea, MotionEvent.ACTION_MOVE, 5000, 5000);
        touch(touchArea, MotionEvent.ACTION_UP, 5000, 5000);

        ViewGroup window = (ViewGroup) button.getParent();
        float size = menu.getResources().getDimension(R.dimen.default_bmb_text_inside_circle_width);
        float inset = menu.getResources().getDimension(R.dimen.default_bmb_edgeInsetsRight);
        // The largest allowed position is the window size minus the edge inset minus the button
        // size; for example, a 480-pixel width with a 16 inset and an 80 size saves 384.
        assertEquals((int) (window.getWidth() - inset - size), prefs().getMotionWidth());
        assertEquals((int) (window.getHeight() - inset - size), prefs().getMotionHeight());
        assertEquals(null, shadowOf(menu).getNextStartedActivity());

        StagedAppActivity screen = open(new Intent(menu, StagedAppActivity.class).putExtra("screenId", "s1").putExtra("screenType", "aveHtmlView"));
        // A screen opened later places its button at the saved position, within one pixel.
        assertEquals(prefs().getMotionWidth(), previewButton(screen).getX(), 1);
        assertEquals(prefs().getMotionHeight(), previewButton(screen).getY(), 1);
    }
}
