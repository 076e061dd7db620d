/*
 * Stand-in for a device's launcher and activity manager, with Robolectric as the Android host:
 * it starts the stub server, launches the app from its launcher intent, and then, as a device would,
 * builds each activity that the current one starts from its intent. For each screen it prints the
 * activity's class and the texts on it, and saves a picture of it as target/screens/NN-Name.png.
 * It stops when no screen has started another for 10 seconds, or when one opens a link.
 * With -Demail=... -Dpassword=... the login is saved first, so the app logs in on its own.
 * Run: mvn test -Dtest=AppLauncher
 */
package com.miralio.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miralio.helpers.SharedPrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    private static final long QUIET_MILLIS = 10_000;

    @Test
    public void launch() throws Exception {
        StubServer server = StubServer.start(0);
        server.pointAppHere();
        Context context = RuntimeEnvironment.getApplication();
        if (System.getProperty("email") != null) {
            SharedPrefHelper sharedPrefHelper = new SharedPrefHelper(context);
            sharedPrefHelper.setUserEmail(System.getProperty("email"));
            sharedPrefHelper.setUserPassword(System.getProperty("password"));
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        File screens = new File("target/screens");
        screens.mkdirs();
        for (int screen = 1; intent != null; screen++) {
            // A device resolves a component-less intent through its intent filters. Here any such
            // intent ends the run, even one meant for this app.
            if (intent.getComponent() == null) {
                System.out.println("Opens " + intent.getAction() + " " + intent.getData());
                break;
            }
            Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The previous activity is left resumed and intent flags are ignored, while a device
            // would pause or stop it and honour flags such as FLAG_ACTIVITY_CLEAR_TOP.
            Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            intent = nextStartedActivity(activity);
            show(activity, new File(screens, String.format("%02d-%s.png", screen, activityClass.getSimpleName())));
        }
        server.stop();
    }

    /**
     * Runs the main looper until the activity, or the application, starts another activity.
     */
    private static Intent nextStartedActivity(Activity activity) throws InterruptedException {
        ShadowApplication application = shadowOf(activity.getApplication());
        for (long waited = 0; waited < QUIET_MILLIS; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = application.getNextStartedActivity();
            }
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void show(Activity activity, File picture) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen " + activity.getClass().getName() + ": " + texts);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
