/*
 * Handles a notification passed as an intent extra by opening its link in a viewer activity.
 */
package com.miralio.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.miralio.constants.Constants;
import com.miralio.models.NotificationModel;

public class PreviewUtil {

    /**
     * Opens the link of the notification that started the activity, if one did.
     */
    public static void openWebFromNotification(Activity activity) {
        // On a normal launch the extra is absent, which yields null.
        NotificationModel notification = (NotificationModel) activity.getIntent().getSerializableExtra(Constants.MiraLio_Preview_Notification_Model);
        // Both the notification and its link must be present; otherwise nothing starts.
        if (notification != null && notification.link != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(notification.link)));
        }
    }
}
