/*
 * Supplies the pager's two pages: position 0 is an AppListFragment titled with my_apps, and
 * position 1 is an ExampleAppListFragment titled with example_apps.
 */
package com.miralio.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.miralio.preview.R;

class AppsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Used only to resolve the page titles.
     */
    Context context;

    public AppsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Any position other than 0 falls to the example list; with getCount fixed at 2, that can
        // only be position 1.
        if (position == 0) {
            fragment = new AppListFragment();
        } else {
            fragment = new ExampleAppListFragment();
        }
        // Each page gets a fresh, empty arguments bundle.
        fragment.setArguments(new Bundle());

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return context.getString(R.string.my_apps);
        } else {
            return context.getString(R.string.example_apps);
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

}
