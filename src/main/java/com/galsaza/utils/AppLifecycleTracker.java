/*
 * Pushes each created activity onto AppActivityStack and removes each destroyed one, through one
 * shared callback object. register must run before the first activity is created, or earlier
 * activities are never pushed.
 */
package com.galsaza.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galsaza.app.AppActivityStack;

/**
 * Keeps AppActivityStack in step with the app's activities: each created activity is pushed and
 * each destroyed one removed, so that leaving the app can finish them all.
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private static final AppLifecycleTracker instance = new AppLifecycleTracker();

    public static AppLifecycleTracker getInstance() {
        return instance;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void unregister(Application application) {
        application.unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // An activity recreated after a configuration change is destroyed and created again, so it
        // is removed and pushed anew.
        AppActivityStack.getInstance().push(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppActivityStack.getInstance().remove(activity);
    }

    /**
     * The other lifecycle events leave the stack unchanged.
     */
    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
