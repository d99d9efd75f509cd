/*
 * A kinject module tied to one BaseActivity: three providers expose that activity under different
 * types, one builds a navigator for it, and three forward to the global injector through
 * InjectorKt. ContactActivityModule and LandingActivityModule include it with their own activity,
 * and it in turn includes MarketModule.
 */
package com.talvarel.tuoficinaonline.support.inject.modules.activity;

import android.app.Activity;
import android.content.Context;

import com.talvarel.tuoficinaonline.core.deps.Logger;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.ui.base.BaseActivity;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator;
import com.dordarel.kinject.annotations.Includes;
import com.dordarel.kinject.annotations.Module;
import com.dordarel.kinject.annotations.Provides;

/**
 * Bindings every activity has: the activity itself (as Context, Activity and BaseActivity), its
 * fragment navigator, and the app-wide AppNavigator, Logger and Tracker taken from the global
 * injector.
 */
@Module(completed = true)
public class BaseActivityModule {
    private final BaseActivity baseActivity;

    public BaseActivityModule(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * A new MarketModule on each call; unlike the modules that include this one, it takes no
     * activity.
     */
    @Includes
    public MarketModule includeMarketModule() {
        return new MarketModule();
    }

    @Provides
    public Context provideContext() {
        return baseActivity;
    }

    @Provides
    public Activity provideActivity() {
        return baseActivity;
    }

    @Provides
    public BaseActivity provideBaseActivity() {
        return baseActivity;
    }

    /**
     * Reads the activity's frame container when built, so it must be resolved after the
     * activity's view is set.
     */
    @Provides
    public ActivityNavigator provideActivityNavigator() {
        return new ActivityNavigator(baseActivity);
    }

    /**
     * Fetched from the global injector rather than built here, so this module creates no
     * AppNavigator, Logger or Tracker of its own.
     */
    @Provides
    public AppNavigator provideAppNavigator() {
        return InjectorKt.inject(AppNavigator.class);
    }

    @Provides
    public Logger provideLogger() {
        return InjectorKt.inject(Logger.class);
    }

    @Provides
    public Tracker provideTracker() {
        return InjectorKt.inject(Tracker.class);
    }
}
