/*
 * Declares the application-level providers: each @Provides method builds or returns one dependency
 * from the OOLApplication passed in. includeCoreModule supplies the second module, whose bindings
 * the mapper also serves.
 */
package com.talvarel.tuoficinaonline.support.inject.modules.app;

import android.content.Context;

import com.talvarel.tuoficinaonline.OOLApplication;
import com.talvarel.tuoficinaonline.core.deps.AndroidConnectivity;
import com.talvarel.tuoficinaonline.core.deps.Connectivity;
import com.talvarel.tuoficinaonline.core.deps.ErrorLogger;
import com.talvarel.tuoficinaonline.core.deps.Push;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.instrument.analytics.GoogleTracker;
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator;
import com.talvarel.tuoficinaonline.ui.push.SalesforcePush;
import com.dordarel.kinject.annotations.Includes;
import com.dordarel.kinject.annotations.Module;
import com.dordarel.kinject.annotations.Provides;

@Module(completed = true)
public class AppModule {

    /**
     * This one application object serves as the Context, the AppNavigator argument and the
     * SalesforcePush argument.
     */
    private OOLApplication app;

    public AppModule(OOLApplication app) {
        this.app = app;
    }

    @Includes
    public CoreModule includeCoreModule() {
        // Returns a fresh CoreModule on each call. AppModuleMapper calls it once in its
        // constructor and keeps that instance for all core bindings.
        return new CoreModule();
    }

    @Provides
    public Context provideAppContext() {
        return app;
    }

    @Provides
    public AppNavigator provideAppNavigator() {
        return new AppNavigator(app);
    }

    @Provides(singleton = true)
    public GoogleTracker provideGoogleTracker(Context context) {
        return new GoogleTracker(context);
    }

    @Provides(singleton = true)
    public Connectivity provideConnectivity(Context context) {
        return new AndroidConnectivity(context);
    }

    @Provides(singleton = true)
    public Push providePush() {
        return new SalesforcePush(app);
    }

    @Provides(singleton = true)
    public ErrorLogger provideErrorLogger(GoogleTracker tracker) {
        // No new object is made: the GoogleTracker argument is returned as the ErrorLogger, and
        // provideTracker does the same for Tracker.
        return tracker;
    }

    @Provides(singleton = true)
    public Tracker provideTracker(GoogleTracker googleTracker) {
        return googleTracker;
    }
}
