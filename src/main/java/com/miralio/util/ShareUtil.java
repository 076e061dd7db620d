/*
 * Each public method builds an app deep link and a web URL from a page name and passes both to
 * open, which checks the package manager to choose one.
 */
package com.miralio.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens a social page: in its app where that app is installed, else on the web. Each method starts
 * the page itself and returns the intent it started.
 */
public class ShareUtil {

    public static Intent getOpenFacebookIntent(Context context, String name) {
        return open(context, "com.facebook.katana", "fb://facewebmodal/f?href=https://www.facebook.com/" + name, "https://www.facebook.com/" + name);
    }

    public static Intent getOpenTwitterIntent(Context context, String name) {
        return open(context, "com.twitter.android", "twitter://user?screen_name=" + name, "https://twitter.com/" + name);
    }

    public static Intent getOpenInstagramIntent(Context context, String name) {
        return open(context, "com.instagram.android", "https://instagram.com/_u/" + name, "https://www.instagram.com/" + name);
    }

    private static Intent open(Context context, String appPackage, String appUri, String webUrl) {
        Intent intent;
        try {
            // getPackageInfo serves only as an installed check: it throws NameNotFoundException
            // when the package is absent, which selects the web branch.
            context.getPackageManager().getPackageInfo(appPackage, 0);
            // setPackage sends the deep link to that app alone, so no other handler or chooser
            // steps in.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUri)).setPackage(appPackage);
        } catch (PackageManager.NameNotFoundException e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
        }
        context.startActivity(intent);
        return intent;
    }
}
