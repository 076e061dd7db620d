/*
 * The deserialized main JSON of a previewed app, passed between activities as a Serializable
 * extra; the trial flag and both images are read only through getters, while language and
 * actionBarColor are public fields.
 */
package com.miralio.models;

import java.io.Serializable;

/**
 * A previewed app's main JSON: its trial state, language, colours and images.
 */
public class MainModel implements Serializable {

    private boolean trialExpired;
    public String language;
    public String actionBarColor;
    private ImageModel tabBarBackgroundImageName;
    private ImageModel splashImage;

    public boolean isTrialExpired() {
        return trialExpired;
    }

    public ImageModel getTabBarBackgroundImageName() {
        return tabBarBackgroundImageName;
    }

    public ImageModel getSplashImage() {
        return splashImage;
    }
}
