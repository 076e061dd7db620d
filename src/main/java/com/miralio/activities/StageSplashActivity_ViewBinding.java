/*
 * Binds StageSplashActivity's three view fields by id from the view tree, by default from the
 * window's decor view. It throws if a view is missing or has another type. unbind sets those
 * fields to null again.
 */
package com.miralio.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.miralio.preview.R;

public class StageSplashActivity_ViewBinding implements Unbinder {
  private StageSplashActivity target;

  public StageSplashActivity_ViewBinding(StageSplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StageSplashActivity_ViewBinding(StageSplashActivity target, View source) {
    this.target = target;

    target.dynamicSplash = Utils.findRequiredViewAsType(source, R.id.dynamic_splash, "field 'dynamicSplash'", ImageView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgress'", SpinKitView.class);
    target.splash = Utils.findRequiredViewAsType(source, R.id.splash, "field 'splash'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    StageSplashActivity target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dynamicSplash = null;
    target.mProgress = null;
    target.splash = null;
  }
}
