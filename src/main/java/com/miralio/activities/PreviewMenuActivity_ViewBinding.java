/*
 * Looks up each bound view of PreviewMenuActivity under a root view and stores it in the matching
 * field, and unbind later sets every field back to null. The one-argument constructor uses the
 * window's decor view as that root. findRequiredViewAsType fails when a view is missing or has the
 * wrong type, and the field name is included in the message.
 */
package com.miralio.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.applyze.R;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.navigation.NavigationView;

public class PreviewMenuActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind sets it to null to mark them cleared.
   */
  private PreviewMenuActivity target;

  @UiThread
  public PreviewMenuActivity_ViewBinding(PreviewMenuActivity target) {
    // The decor view is the window's root, so every view from the content layout can be found
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreviewMenuActivity_ViewBinding(PreviewMenuActivity target, View source) {
    this.target = target;

    // The toolbar id comes from the imported com.applyze.R, while the other ids use
    // com.miralio.preview.R.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.facebookIcon = Utils.findRequiredViewAsType(source, com.miralio.preview.R.id.menu_facebook_icon, "field 'facebookIcon'", ImageView.class);
    target.twitterIcon = Utils.findRequiredViewAsType(source, com.miralio.preview.R.id.menu_twitter_icon, "field 'twitterIcon'", ImageView.class);
    target.linkedinIcon = Utils.findRequiredViewAsType(source, com.miralio.preview.R.id.menu_linkedin_icon, "field 'linkedinIcon'", ImageView.class);
    target.instagramIcon = Utils.findRequiredViewAsType(source, com.miralio.preview.R.id.menu_instagram_icon, "field 'instagramIcon'", ImageView.class);
    target.previewVersion = Utils.findRequiredViewAsType(source, com.miralio.preview.R.id.preview_version, "field 'previewVersion'", TextView.class);
    target.mDrawerList = Utils.findRequiredViewAsType(source, com.miralio.preview.R.id.drawer_left, "field 'mDrawerList'", NavigationView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, com.miralio.preview.R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.floatingActionMenu = Utils.findRequiredViewAsType(source, com.miralio.preview.R.id.menu, "field 'floatingActionMenu'", FloatingActionMenu.class);
    target.copyRightTextview = Utils.findRequiredViewAsType(source, com.miralio.preview.R.id.bottom_copyright_text_view, "field 'copyRightTextview'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewMenuActivity target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so even a partly finished unbind counts as done.
    this.target = null;

    target.toolbar = null;
    target.facebookIcon = null;
    target.twitterIcon = null;
    target.linkedinIcon = null;
    target.instagramIcon = null;
    target.previewVersion = null;
    target.mDrawerList = null;
    target.mDrawerLayout = null;
    target.floatingActionMenu = null;
    target.copyRightTextview = null;
  }
}
