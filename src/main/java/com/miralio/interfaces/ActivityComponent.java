/*
 * Dagger component listing the activities it can inject; AveActivity creates its generated
 * implementation and passes it to subclasses.
 */
package com.miralio.interfaces;

import com.miralio.activities.SplashApp;
import com.miralio.activities.StageSplashActivity;

import dagger.Component;

@Component
public interface ActivityComponent {

    void inject(SplashApp activity);

    void inject(StageSplashActivity activity);
}
