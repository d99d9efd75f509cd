/*
 * Wraps each BaseActivityModule provider in a SimpleBinder whose Provider calls the module method
 * when an injection happens, not when the binder is made. Each factory method captures the module
 * it is given, so all binders from one module answer for the same activity.
 */
package com.talvarel.tuoficinaonline.support.inject.modules.activity;

import android.app.Activity;
import android.content.Context;

import com.talvarel.tuoficinaonline.core.deps.Logger;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.ui.base.BaseActivity;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator;
import com.dordarel.kinject.core.Injector;
import com.dordarel.kinject.core.Provider;
import com.dordarel.kinject.core.binder.Binder;
import com.dordarel.kinject.core.binder.SimpleBinder;

/**
 * One binder per BaseActivityModule provider. None is a singleton: each injection calls the
 * provider again.
 */
public final class BaseActivityModule$$ModuleAdapter {
    /**
     * The Context, Activity and BaseActivity binders all return the one activity held by the
     * module, each under its own type.
     */
    public static Binder<Context> bindAndroidContentContext$$(final BaseActivityModule module, Injector injector) {
        return new SimpleBinder<Context>(new Provider<Context>() {
            @Override
            public Context provide() {
                return module.provideContext();
            }
        });
    }

    public static Binder<Activity> bindAndroidAppActivity$$(final BaseActivityModule module, Injector injector) {
        return new SimpleBinder<Activity>(new Provider<Activity>() {
            @Override
            public Activity provide() {
                return module.provideActivity();
            }
        });
    }

    public static Binder<BaseActivity> bindComTalvarelTuoficinaonlineUiBaseBaseActivity$$(final BaseActivityModule module, Injector injector) {
        return new SimpleBinder<BaseActivity>(new Provider<BaseActivity>() {
            @Override
            public BaseActivity provide() {
                return module.provideBaseActivity();
            }
        });
    }

    /**
     * provideActivityNavigator builds a new ActivityNavigator on every call, so each injection
     * point gets its own navigator, built at the time it is injected.
     */
    public static Binder<ActivityNavigator> bindComTalvarelTuoficinaonlineUiNavActivityNavigator$$(final BaseActivityModule module, Injector injector) {
        return new SimpleBinder<ActivityNavigator>(new Provider<ActivityNavigator>() {
            @Override
            public ActivityNavigator provide() {
                return module.provideActivityNavigator();
            }
        });
    }

    /**
     * The AppNavigator, Logger and Tracker binders put off the global injector lookup until
     * provide runs, so those global bindings only need to exist by the first injection.
     */
    public static Binder<AppNavigator> bindComTalvarelTuoficinaonlineUiNavAppNavigator$$(final BaseActivityModule module, Injector injector) {
        return new SimpleBinder<AppNavigator>(new Provider<AppNavigator>() {
            @Override
            public AppNavigator provide() {
                return module.provideAppNavigator();
            }
        });
    }

    public static Binder<Logger> bindComTalvarelTuoficinaonlineCoreDepsLogger$$(final BaseActivityModule module, Injector injector) {
        return new SimpleBinder<Logger>(new Provider<Logger>() {
            @Override
            public Logger provide() {
                return module.provideLogger();
            }
        });
    }

    public static Binder<Tracker> bindComTalvarelTuoficinaonlineInstrumentTracker$$(final BaseActivityModule module, Injector injector) {
        return new SimpleBinder<Tracker>(new Provider<Tracker>() {
            @Override
            public Tracker provide() {
                return module.provideTracker();
            }
        });
    }
}
