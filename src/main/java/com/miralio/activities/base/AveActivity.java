/*
 * Abstract base activity that builds a fresh Dagger activity component on every onCreate and hands
 * it to the subclass, which calls the matching inject overload on itself.
 */
package com.miralio.activities.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.miralio.interfaces.ActivityComponent;
import com.miralio.interfaces.DaggerActivityComponent;

/**
 * Base of the app's activities: each one injects itself through the component it is handed.
 */
public abstract class AveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields injected here are set only once super.onCreate has returned, so a subclass can
        // use them after its own call to super.onCreate.
        injectActivity(DaggerActivityComponent.create());
    }

    public abstract AppCompatActivity injectActivity(ActivityComponent activityComponent);
}
