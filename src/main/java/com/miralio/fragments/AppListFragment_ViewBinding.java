/*
 * Binds AppListFragment's list and empty-view fields to views found by ID in the given root view,
 * failing if either is absent, and nulls them again on unbind.
 */
package com.miralio.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miralio.preview.R;

public class AppListFragment_ViewBinding implements Unbinder {
    private AppListFragment target;

    public AppListFragment_ViewBinding(AppListFragment target, View source) {
        this.target = target;

        target.mAppList = Utils.findRequiredViewAsType(source, R.id.app_list, "field 'mAppList'", RecyclerView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        AppListFragment target = this.target;
        // A second unbind fails here, because the first unbind set the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAppList = null;
        target.mEmptyView = null;
    }
}
