/*
 * Abstract base fragment that, once attached, creates a fresh Dagger fragment component and passes
 * it to the subclass to inject itself; it also offers a shortcut that hides the keyboard through
 * ScreenUtil.
 */
package com.miralio.fragments;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.miralio.interfaces.DaggerFragmentComponent;
import com.miralio.interfaces.FragmentComponent;
import com.miralio.util.ScreenUtil;

/**
 * Base of the app's fragments: each one injects itself through the component it is handed once it
 * is attached.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        injectFragment(DaggerFragmentComponent.create());
    }

    public abstract Fragment injectFragment(FragmentComponent fragmentComponent);

    public void closeKeyboard() {
        // Passes getActivity(), which is null once the fragment is detached.
        ScreenUtil.closeKeyboard(getActivity());
    }
}
