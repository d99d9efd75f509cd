/*
 * Turns each AppModule provider method into a Binder for the injector by wrapping the call in a
 * Provider whose provide() calls into the module. Any argument the module method needs is looked
 * up through the Injector inside provide(), not when the binder is built. So the chain from
 * Tracker or ErrorLogger to GoogleTracker to Context is walked only when a value is provided. The
 * binder kind follows the @Provides singleton flag in AppModule: SimpleBinder for Context and
 * AppNavigator, and SingletonBinder for the other five.
 */
package com.talvarel.tuoficinaonline.support.inject.modules.app;

import android.content.Context;

import com.talvarel.tuoficinaonline.core.deps.Connectivity;
import com.talvarel.tuoficinaonline.core.deps.ErrorLogger;
import com.talvarel.tuoficinaonline.core.deps.Push;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.instrument.analytics.GoogleTracker;
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator;
import com.dordarel.kinject.core.Injector;
import com.dordarel.kinject.core.Provider;
import com.dordarel.kinject.core.binder.Binder;
import com.dordarel.kinject.core.binder.SimpleBinder;
import com.dordarel.kinject.core.binder.SingletonBinder;

public final class AppModule$$ModuleAdapter {

    /**
     * The injector argument goes unused because provideAppContext takes no parameters. The module
     * is captured as final so the anonymous Provider can call it later.
     */
    public static Binder<Context> bindAndroidContentContext$$(final AppModule module, Injector injector) {
        return new SimpleBinder<>(new Provider<Context>() {
            @Override
            public Context provide() {
                return module.provideAppContext();
            }
        });
    }

    public static Binder<AppNavigator> bindComTalvarelTuoficinaonlineUiNavAppNavigator$$(final AppModule module, Injector injector) {
        return new SimpleBinder<>(new Provider<AppNavigator>() {
            @Override
            public AppNavigator provide() {
                return module.provideAppNavigator();
            }
        });
    }

    public static Binder<GoogleTracker> bindComTalvarelTuoficinaonlineSupportInstrumentAnalyticsGoogleTracker$$(final AppModule module, final Injector injector) {
        return new SingletonBinder<>(new Provider<GoogleTracker>() {
            @Override
            public GoogleTracker provide() {
                // Context is fetched from the injector here, so it goes through whatever binder
                // the mapper returns for Context rather than being read from the application
                // directly.
                return module.provideGoogleTracker(injector.inject(Context.class, ""));
            }
        });
    }

    public static Binder<Tracker> bindComTalvarelTuoficinaonlineInstrumentTracker$$(final AppModule module, final Injector injector) {
        return new SingletonBinder<>(new Provider<Tracker>() {
            @Override
            public Tracker provide() {
                return module.provideTracker(injector.inject(GoogleTracker.class, ""));
            }
        });
    }

    public static Binder<ErrorLogger> bindComTalvarelTuoficinaonlineCoreDepsErrorLogger$$(final AppModule module, final Injector injector) {
        return new SingletonBinder<>(new Provider<ErrorLogger>() {
            @Override
            public ErrorLogger provide() {
                // This asks for GoogleTracker, not ErrorLogger, so the error logger and the
                // Tracker binding are both backed by the object the GoogleTracker binding yields.
                return module.provideErrorLogger(injector.inject(GoogleTracker.class, ""));
            }
        });
    }

    public static Binder<Connectivity> bindComTalvarelTuoficinaonlineCoreDepsConnectivity$$(final AppModule module, final Injector injector) {
        return new SingletonBinder<>(new Provider<Connectivity>() {
            @Override
            public Connectivity provide() {
                return module.provideConnectivity(injector.inject(Context.class, ""));
            }
        });
    }

    public static Binder<Push> bindComTalvarelTuoficinaonlineCoreDepsPush$$(final AppModule module, Injector injector) {
        return new SingletonBinder<>(new Provider<Push>() {
            @Override
            public Push provide() {
                return module.providePush();
            }
        });
    }
}
