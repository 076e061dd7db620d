/*
 * Dagger component with one inject overload per fragment it fills; BaseFragment creates its
 * generated implementation on attach and passes it to the subclass.
 */
package com.miralio.interfaces;

import com.miralio.fragments.AppListFragment;
import com.miralio.fragments.ExampleAppListFragment;
import com.miralio.fragments.LoginFragment;

import dagger.Component;

@Component
public interface FragmentComponent {

    void inject(AppListFragment fragment);

    void inject(ExampleAppListFragment fragment);

    void inject(LoginFragment fragment);
}
