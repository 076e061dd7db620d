/*
 * Assigns the fragment's five bound view fields from the inflated layout and clears them again on
 * unbind; the fragment keeps it as the Unbinder returned by ButterKnife.bind and calls unbind in
 * onDestroyView.
 */
package com.miralio.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miralio.preview.R;

public class ExampleAppListFragment_ViewBinding implements Unbinder {
    private ExampleAppListFragment target;

    @UiThread
    public ExampleAppListFragment_ViewBinding(ExampleAppListFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException, naming the field from this text,
        // when the id is missing or the view has another type.
        target.mAppList = Utils.findRequiredViewAsType(source, R.id.app_list, "field 'mAppList'", RecyclerView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", RelativeLayout.class);
        target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", ConstraintLayout.class);
        target.selectedCategoryTextView = Utils.findRequiredViewAsType(source, R.id.category_text_view, "field 'selectedCategoryTextView'", TextView.class);
        target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.note_empty_text, "field 'emptyTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExampleAppListFragment target = this.target;
        // A second unbind is refused instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared first so this object no longer holds the fragment.
        this.target = null;

        // Nulling the fields stops the fragment from holding the destroyed view hierarchy.
        target.mAppList = null;
        target.mEmptyView = null;
        target.searchLayout = null;
        target.selectedCategoryTextView = null;
        target.emptyTextView = null;
    }
}
