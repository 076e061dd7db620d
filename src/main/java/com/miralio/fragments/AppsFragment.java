/*
 * Shows a tabbed pager: onCreateView only inflates the layout, then onViewCreated attaches an
 * AppsPagerAdapter to the pager and links the tab layout to it, so the tabs take their count and
 * titles from the adapter.
 */
package com.miralio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.miralio.preview.R;

public class AppsFragment extends Fragment {
    AppsPagerAdapter adapter;
    ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.test, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        adapter = new AppsPagerAdapter(getChildFragmentManager(), getContext());
        viewPager = view.findViewById(R.id.pager);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);

    }

}
