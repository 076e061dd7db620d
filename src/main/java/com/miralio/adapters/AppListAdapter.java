/*
 * Shows a list of app records in a RecyclerView, one inflated row per record. onCreateViewHolder
 * inflates the row, and ContentViewHolder looks up its views once and gives the badge its rounded
 * background. onBindViewHolder then hands each position to loadItemUi, which fills in the title, a
 * package badge colored by package name, and an icon that Glide loads while a progress bar shows.
 * Because rows are recycled, each bind sets the badge color, progress bar visibility and icon
 * afresh.
 */
package com.miralio.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.miralio.models.AppListResponse;
import com.miralio.preview.R;
import com.miralio.preview.R.id;

import java.util.List;

/**
 * The list is kept by reference, so the item count and each bound row follow whatever it holds
 * when RecyclerView asks.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ContentViewHolder> {
    private final Activity activity;
    private final List<AppListResponse> accountModels;

    public AppListAdapter(Activity activity, List<AppListResponse> accountModels) {
        this.activity = activity;
        this.accountModels = accountModels;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the row take the parent's layout params while RecyclerView, not the
        // inflater, attaches it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_app_list_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ContentViewHolder holder, final int position) {
        loadItemUi(holder, position);
    }

    @Override
    public int getItemCount() {
        return accountModels.size();
    }

    private void loadItemUi(final ContentViewHolder holder, final int position) {
        holder.title.setText(accountModels.get(position).publishment.title);
        // The cast relies on ContentViewHolder having set tags_rounded_corners as the background.
        // A different drawable type there throws ClassCastException. Mutated so that each row's
        // badge keeps its own color: the drawables of one resource share their state until then.
        GradientDrawable packageDrawable = (GradientDrawable) holder.packageLayout.getBackground().mutate();
        // The name is matched ignoring case, so "Pro" or "PRO" takes the third color. Any name
        // outside the three, the empty one included, takes the last color.
        if (accountModels.get(position).packageModel.packageName.equalsIgnoreCase("free")) {
            packageDrawable.setColor(Color.parseColor("#848484"));
        } else if (accountModels.get(position).packageModel.packageName.equalsIgnoreCase("eco")) {
            packageDrawable.setColor(Color.parseColor("#458fd2"));
        } else if (accountModels.get(position).packageModel.packageName.equalsIgnoreCase("pro")) {
            packageDrawable.setColor(Color.parseColor("#e2755f"));
        } else {
            packageDrawable.setColor(Color.parseColor("#ffc657"));
        }

        holder.packageName.setText(accountModels.get(position).packageModel.packageName);

        // Without a URL no network load runs; the bundled icon goes in directly and the progress
        // bar is hidden.
        if (accountModels.get(position).publishment.iconUrl != null) {
            // Radius in pixels, applied after decoding, so the cached transformed image already
            // has rounded corners.
            RoundedCorners roundedCorners = new RoundedCorners(40);
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.transform(roundedCorners);
            // Shown again, as a recycled row may have hidden it.
            holder.progressBar.setVisibility(View.VISIBLE);
            // Glide.with(activity) ties the request to the activity's lifecycle. into() cancels
            // any earlier request still bound to this recycled ImageView, so a late image from a
            // previous row cannot land here.
            Glide.with(activity).load(accountModels.get(position).publishment.iconUrl).apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.logo.setImageResource(R.drawable.icon);
                    // Handled here, so Glide does not clear the bundled icon afterwards.
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    // Returning false leaves Glide to put the image into logo itself.
                    return false;
                }
            }).into(holder.logo);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            Glide.with(activity).load(R.drawable.icon).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.logo);
        }

    }


    /**
     * Finds each row view once at creation, so binding does no lookups.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView title, packageName;
        ProgressBar progressBar;
        View view;
        RelativeLayout packageLayout;

        ContentViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            progressBar = itemView.findViewById(id.logo_progress);
            title = itemView.findViewById(id.app_title);
            packageName = itemView.findViewById(id.package_name);
            packageLayout = itemView.findViewById(id.package_layout);
            logo = itemView.findViewById(com.firebase.ui.R.id.logo);
            // Each holder sets its own background here; loadItemUi casts it to GradientDrawable on
            // every bind.
            packageLayout.setBackgroundResource(R.drawable.tags_rounded_corners);
        }
    }
}
