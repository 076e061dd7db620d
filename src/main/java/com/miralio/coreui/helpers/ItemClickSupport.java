/*
 * Gives each row view one shared click listener as the RecyclerView attaches it, and turns a click
 * into a call to the registered OnItemClickListener with the row's adapter position. The instance
 * is kept as a view tag on the RecyclerView, so addTo finds it again instead of adding a second
 * attach listener.
 */
package com.miralio.coreui.helpers;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miralio.preview.R;

/**
 * Item clicks for a RecyclerView: every row that is attached gets a click listener that reports
 * its adapter position.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {

        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that arrive before a listener is set, or after it is set to null, are
            // ignored.
            if (onItemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                // getChildViewHolder works here because v is always a direct child of this
                // RecyclerView: the click listener is set only on its attached rows.
                onItemClickListener.onItemClicked(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // Set on every attach, including rows reused by the RecyclerView, so rows need no
                // click code of their own in the adapter.
                view.setOnClickListener(onClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    /**
     * The RecyclerView's one ItemClickSupport, made on the first call.
     */
    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        ItemClickSupport support = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        return support != null ? support : new ItemClickSupport(recyclerView);
    }

    /**
     * Replaces any earlier listener and returns this, so the call can be chained after addTo.
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }
}
