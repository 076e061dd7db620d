/*
 * Shows example apps in a RecyclerView, each row with the app's name, up to two category badges
 * and an icon. The category list serves as a lookup from badge name to color string. loadItemUi
 * matches an app's first two badges against it and paints each badge's own mutated background with
 * the color found. When no name matches or the color fails to parse, it uses a random opaque color
 * instead. Glide loads the icon while a progress bar shows, with a bundled icon when the image is
 * missing or fails.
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
import com.miralio.models.ApplicationCategory;
import com.miralio.models.ExampleApplication;
import com.miralio.preview.R;
import com.miralio.preview.R.id;

import java.util.List;
import java.util.Random;

/**
 * Both lists are kept by reference, so rows and counts follow their contents at the time
 * RecyclerView asks.
 */
public class ExampleAppListAdapter extends RecyclerView.Adapter<ExampleAppListAdapter.ContentViewHolder> {
    private Activity activity;
    private List<ExampleApplication> data;
    private List<ApplicationCategory> categoryList;


    public ExampleAppListAdapter(Activity activity, List<ExampleApplication> data, List<ApplicationCategory> categoryList) {
        this.activity = activity;
        this.data = data;
        this.categoryList = categoryList;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the row take the parent's layout params while RecyclerView attaches
        // it.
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
        return data.size();
    }

    private void setBadgeColor(RelativeLayout layout) {

    }

    private void loadItemUi(final ContentViewHolder holder, final int position) {
        holder.title.setText(data.get(position).name);
        // Mutated so that each row's badge keeps its own color: the drawables of one resource share
        // their state until then.
        GradientDrawable packageDrawable = (GradientDrawable) holder.packageLayout.getBackground().mutate();
        // Only the first two badges are shown; any third or later entry is ignored.
        if (data.get(position).badges != null && data.get(position).badges.size() > 0) {
            holder.packageLayout.setVisibility(View.VISIBLE);
            boolean found = false;
            // The first category whose name equals the badge, ignoring case, decides the color and
            // ends the search, so later duplicates are never looked at. Example: badge "games"
            // against a category "Games" whose color parses sets found; if Color.parseColor throws
            // on that color, found stays false.
            for (int i = 0; i < categoryList.size(); i++) {
                if (categoryList.get(i).name.equalsIgnoreCase(data.get(position).badges.get(0))) {
                    try {
                        packageDrawable.setColor(Color.parseColor(categoryList.get(i).color));
                        found = true;
                    } catch (Exception e) {
                        found = false;
                    }
                    break;
                }
            }

            // Unknown category or invalid color: use a random badge color
            if (!found) {
                // A new random color is drawn on every bind, so an unmatched badge may change
                // color each time its row is rebound or scrolled back into view.
                Random rnd = new Random();
                packageDrawable.setColor(Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256)));
            }

            holder.packageLayout.setBackground(packageDrawable);
            holder.packageName.setText(data.get(position).badges.get(0));

            // The second badge goes through the same lookup and fallback, on its own drawable.
            if (data.get(position).badges.size() > 1) {
                GradientDrawable packageDrawableSecond = (GradientDrawable) holder.packageLayoutSecond.getBackground().mutate();
                found = false;
                for (int i = 0; i < categoryList.size(); i++) {
                    if (categoryList.get(i).name.equalsIgnoreCase(data.get(position).badges.get(1))) {
                        try {
                            packageDrawableSecond.setColor(Color.parseColor(categoryList.get(i).color));
                            found = true;
                        } catch (Exception e) {
                            found = false;
                        }
                        break;
                    }
                }

                if (!found) {
                    Random rnd = new Random();
                    packageDrawableSecond.setColor(Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256)));
                }

                holder.packageLayoutSecond.setVisibility(View.VISIBLE);
                holder.packageNameSecond.setText(data.get(position).badges.get(1));
                holder.packageLayoutSecond.setBackground(packageDrawableSecond);
            } else {
                // Hidden when the app has exactly one badge, since a recycled row may still show a
                // second one.
                holder.packageLayoutSecond.setVisibility(View.GONE);
            }
        } else {
            // A recycled row may still show the badges of the app it showed before.
            holder.packageLayout.setVisibility(View.GONE);
            holder.packageLayoutSecond.setVisibility(View.GONE);
        }


        // Glide.with(activity) ties the load to the activity's lifecycle, and into() cancels any
        // earlier request on this recycled ImageView. A missing image skips the network and shows
        // the bundled icon with the progress bar hidden.
        if (data.get(position).image != null) {
            RoundedCorners roundedCorners = new RoundedCorners(40);
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.transform(roundedCorners);
            // Shown again, as a recycled row may have hidden it.
            holder.progressBar.setVisibility(View.VISIBLE);
            Glide.with(activity).load(data.get(position).image).apply(options).listener(new RequestListener<Drawable>() {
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
                    // False lets Glide place the loaded image into logo.
                    return false;
                }
            }).into(holder.logo);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            Glide.with(activity).load(R.drawable.icon).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.logo);
        }

    }


    /**
     * Holds both badge pairs so the second can be shown or hidden per row.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView title, packageName, packageNameSecond;
        ProgressBar progressBar;
        View view;
        RelativeLayout packageLayout, packageLayoutSecond;

        ContentViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            progressBar = itemView.findViewById(id.logo_progress);
            title = itemView.findViewById(id.app_title);
            packageName = itemView.findViewById(id.package_name);
            packageNameSecond = itemView.findViewById(id.package_name_second);
            packageLayout = itemView.findViewById(id.package_layout);
            packageLayoutSecond = itemView.findViewById(id.package_layout_second);
            logo = itemView.findViewById(com.firebase.ui.R.id.logo);
            // Each holder gets its own backgrounds, which loadItemUi casts to GradientDrawable and
            // mutates; a different drawable type here would make those casts throw.
            packageLayout.setBackgroundResource(R.drawable.tags_rounded_corners);
            packageLayoutSecond.setBackgroundResource(R.drawable.tags_rounded_corners);
        }
    }

}
