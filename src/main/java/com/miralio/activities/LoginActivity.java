/*
 * Shows the login screen by colouring the status bar and placing LoginFragment as the whole
 * content view.
 */
package com.miralio.activities;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.miralio.constants.PreviewConstants;
import com.miralio.fragments.LoginFragment;

/**
 * Hosts LoginFragment.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.parseColor(PreviewConstants.COLOR_LOGIN_STATUS_BAR));
        // After a configuration change, the fragment manager restores the existing LoginFragment,
        // so the fragment is added only on a fresh start to avoid stacking a duplicate over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new LoginFragment(), PreviewConstants.TAG_LOGIN_FRAGMENT)
                    .commit();
        }
    }
}
