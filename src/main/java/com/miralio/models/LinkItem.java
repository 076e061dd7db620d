/*
 * Base class of the drawer and floating menu entries. Subclasses add nothing or a colour.
 * startIntent opens the link in whatever activity handles ACTION_VIEW, and compareTo sorts entries
 * by ascending order.
 */
package com.miralio.models;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * A remote menu entry: a title and an icon that open a link, placed by its order.
 */
public abstract class LinkItem implements Comparable<LinkItem> {

    public String title;
    public String iconUrl;
    public String link;
    public int order;

    public void startIntent(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    @Override
    public int compareTo(@NonNull LinkItem other) {
        // Integer.compare avoids the overflow that subtracting the two orders could hit; a lower
        // order sorts first, so 1 comes before 2.
        return Integer.compare(order, other.order);
    }
}
