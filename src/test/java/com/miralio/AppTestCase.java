/*
 * Base class for Robolectric tests. Each test gets a fresh StubServer, and the app is pointed at
 * it before the test; the server is stopped afterwards. Helpers read the app's shared preferences
 * and take started intents. They also walk view trees and poll until asynchronous work settles,
 * both by advancing the main looper's clock and by sleeping in real time so background threads can
 * finish. signedIn drives SplashApp with saved credentials and yields the intent it starts.
 */
package com.miralio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miralio.activities.SplashApp;
import com.miralio.helpers.SharedPrefHelper;
import com.miralio.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Runs the app under Robolectric against a stub server of its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Credentials the stub server accepts; signedIn saves them.
     */
    protected static final String EMAIL = "demo@example.com";
    protected static final String PASSWORD = "secret12";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        server.pointAppHere();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static SharedPrefHelper prefs() {
        return new SharedPrefHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the main looper, and lets time pass, until condition holds.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        // Up to 300 rounds of 50 ms of looper time plus 50 ms of real sleep, about 15 s of each,
        // before the test fails.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            // Real sleep lets work on other threads, such as network calls, progress between
            // looper rounds.
            sleep();
        }
        fail("Timed out");
    }

    protected static <T> T waitFor(Supplier<T> value) {
        List<T> found = new ArrayList<>();
        // A lambda cannot assign a local, so each polled value is appended; add returns true, so
        // the condition is only whether the latest value is non-null, and that value is returned.
        waitUntil(() -> found.add(value.get()) && found.get(found.size() - 1) != null);
        return found.get(found.size() - 1);
    }

    protected static Intent nextStarted(Activity activity) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each start is
        // returned once.
        return waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The intent that SplashApp, with a login saved, opens the preview menu with.
     */
    protected static Intent signedIn() {
        return signedIn(EMAIL);
    }

    /**
     * Needs a login the stub server accepts; otherwise the loginModel extra is missing and the
     * assertion fails.
     */
    protected static Intent signedIn(String email) {
        prefs().setUserEmail(email);
        prefs().setUserPassword(PASSWORD);
        Intent intent = nextStarted(Robolectric.buildActivity(SplashApp.class).setup().get());
        assertNotNull(intent.getSerializableExtra("loginModel"));
        return intent;
    }

    /**
     * The views of a type under root, root included, in layout order.
     */
    protected static <T extends View> List<T> viewsOf(View root, Class<T> type) {
        // Depth-first, with a parent before its children.
        List<T> views = new ArrayList<>();
        if (type.isInstance(root)) {
            views.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(viewsOf(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return views;
    }

    /**
     * The texts of the TextViews under view, in layout order.
     */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView text : viewsOf(view, TextView.class)) {
            texts.add(text.getText().toString());
        }
        return texts;
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // Turns the interruption into a test failure instead of losing it.
            throw new AssertionError(e);
        }
    }
}
