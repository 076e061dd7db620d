/*
 * A screen with no content of its own that only runs the storage permission request and reacts to
 * its result. onCreate asks, the result callback may post a ScreenshotEvent on the default
 * EventBus, and the activity then finishes either way.
 */
package com.miralio.activities.preview;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.miralio.models.events.ScreenshotEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks for storage permission, then closes. Started for a screenshot (extra sScreenshot), it posts
 * ScreenshotEvent once the permission is granted, so the screenshot is taken then.
 */
public class StoragePermissionActivity extends AppCompatActivity {

    public static final String sScreenshot = "screenshot";

    /**
     * Request code passed to requestPermissions; the result handler does not compare it, since
     * this activity makes only that one request.
     */
    private static final int REQUEST_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty results array, which the platform delivers when the request is interrupted,
        // counts as denied; only the first entry is read because only one permission is requested.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (granted && getIntent().getBooleanExtra(sScreenshot, false)) {
            EventBus.getDefault().post(new ScreenshotEvent());
        }
        // Finishes on grant and on denial alike, so the user returns to the previous screen in
        // both cases.
        finish();
    }
}
