/*
 * Starts activities with optional extras, using NavSettings presets like the fragment navigator
 * does. navigateTo launches from the current activity onto its existing task, while
 * navigateNewStackTo launches from the application context and clears the task. Both end in the
 * private navigate method, and navigateBack moves to the declared parent activity.
 */
package com.talvarel.tuoficinaonline.ui.nav;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.NavUtils;

public class AppNavigator {

    private final NavSettings DF_SETTINGS = new NavSettings.Builder()
            .isAnimated(true)
            .shouldStack(true)
            .build();

    private final NavSettings NS_SETTINGS = new NavSettings.Builder()
            .isAnimated(true)
            .shouldStack(false)
            .build();

    private Application application;

    public AppNavigator(Application application) {
        this.application = application;
    }

    //region forward navigation
    public <T> void navigateTo(Class<T> component, Activity from) {
        navigateTo(component, from, null);
    }

    public <T> void navigateTo(Class<T> component, Activity from, Bundle bundle) {
        navigate(
                from,
                new Intent(from, component),
                bundle,
                DF_SETTINGS
        );
    }

    public <T> void navigateNewStackTo(Class<T> component) {
        navigateNewStackTo(component, null);
    }

    public <T> void navigateNewStackTo(Class<T> component, Bundle bundle) {
        // The intent is built against the application, since these overloads receive no activity.
        Intent intent = new Intent(application, component);
        navigate(
                application,
                intent,
                bundle,
                NS_SETTINGS
        );
    }
    //endregion

    //region navigate
    private void navigate(Context from, Intent intent, Bundle bundle, NavSettings navSettings) {
        if (bundle != null) intent.putExtras(bundle);
        // Unstacked launches start a new task and clear it, which drops the earlier activities;
        // FLAG_ACTIVITY_NEW_TASK is also what lets a non-activity context start an activity.
        if (!navSettings.shouldStack)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // startActivity with an options bundle needs API 16 or newer; on older versions the launch
        // proceeds without the fade.
        if (navSettings.isAnimated && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            from.startActivity(
                    intent,
                    ActivityOptionsCompat.makeCustomAnimation(from, android.R.anim.fade_in, android.R.anim.fade_out).toBundle()
            );
        } else {
            from.startActivity(intent);
        }
    }
    //endregion

    //region back and up navigation
    public void navigateBack(Activity currentActivity) {
        NavUtils.navigateUpFromSameTask(currentActivity);
    }
    //endregion
}
