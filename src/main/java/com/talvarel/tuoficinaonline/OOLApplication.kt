/*
 * Prepares process-wide services in onCreate before any activity runs. It forces the Spanish
 * locale, installs the injector built from AppModule, enables crash collection and fills
 * AppConstants from string resources. It then configures push, calls initEventBusHandler and hands
 * the application to ActivityLifecycle. Order matters here: initPush resolves Push through inject,
 * so setUpInjector must already have run.
 */
package com.talvarel.tuoficinaonline

import android.provider.Settings
import androidx.multidex.MultiDexApplication
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.talvarel.tuoficinaonline.core.deps.Push
import com.talvarel.tuoficinaonline.core.deps.initEventBusHandler
import com.talvarel.tuoficinaonline.instrument.initInjector
import com.talvarel.tuoficinaonline.instrument.inject
import com.talvarel.tuoficinaonline.support.inject.modules.app.AppModule
import com.talvarel.tuoficinaonline.support.inject.modules.app.AppModuleMapper
import com.talvarel.tuoficinaonline.support.instrument.KinjectInjector
import com.talvarel.tuoficinaonline.support.instrument.forceESLocale

class OOLApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        forceESLocale(baseContext.resources)
        // Must stay before initPush, which looks up Push through the injector installed here.
        setUpInjector()
        setupCrashReport()
        initConfig()
        initPush()
        initEventBusHandler()
        ActivityLifecycle.init(this)
    }

    private fun initConfig() {
        // Each assignment reads a string resource, so the values can differ per build flavour or
        // resource qualifier without code changes.
        AppConstants.BASE_URL = getString(R.string.base_url)
        AppConstants.GOOGLE_ANALYTICS_TRACKING_ID = getString(R.string.google_analytics_tracking_id)
        AppConstants.GOOGLE_ANALYTICS_TRACKING_NAME = getString(R.string.google_analytics_tracking_name)
        AppConstants.GOOGLE_GCM_SENDER_ID = getString(R.string.google_gcm_sender)
        AppConstants.SALESFORCE_APP_ID = getString(R.string.salesforce_app_id)
        AppConstants.SALESFORCE_ACCESS_TOKEN = getString(R.string.salesforce_access_token)
        AppConstants.APP_ORIGIN = getString(R.string.app_origin)
        AppConstants.APP_MARKET = getString(R.string.app_market)
        // Header format: platform;device id;app version
        AppConstants.ORIGIN_HEADER_VALUE = "${getString(R.string.platform)};${Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)};5.0.15"
    }

    private fun setupCrashReport() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
    }

    private fun setUpInjector() {
        initInjector(KinjectInjector(AppModuleMapper.from(AppModule(this))))
    }

    private fun initPush() {
        // Resolves the Push implementation at call time, so whichever binding the AppModule
        // mapping supplies is the one configured.
        inject(Push::class.java).configure()
    }

}
