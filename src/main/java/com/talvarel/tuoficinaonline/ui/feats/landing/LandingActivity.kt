/*
 * Entry activity before login that chooses the first screen to show. Callers build its launch
 * extras with the companion's redirect helpers. onCreated reads those extras into redirect and
 * isNewRegistration. On a fresh start, onBoarding then checks Play services and asks the
 * interactor whether the installed version must update. It either shows the update dialog or calls
 * navigate, which picks the fragment from redirect.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing

import android.os.Bundle
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.talvarel.tuoficinaonline.domain.model.AppVersionData
import com.talvarel.tuoficinaonline.support.inject.modules.activity.LandingActivityModule
import com.talvarel.tuoficinaonline.support.inject.modules.activity.LandingActivityModuleMapper
import com.talvarel.tuoficinaonline.support.ui.ExternalIntentUtils
import com.talvarel.tuoficinaonline.support.ui.dialog.showAppUpdateDialog
import com.talvarel.tuoficinaonline.support.ui.dialog.showPlayServicesDialog
import com.talvarel.tuoficinaonline.ui.base.BaseActivity
import com.talvarel.tuoficinaonline.ui.feats.landing.splash.SplashFragment
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator
import com.dordarel.kinject.core.ModuleMapper

/**
 * LandingActivity: Landing page, before user's login.
 */
class LandingActivity : BaseActivity<LandingView, LandingInteractor>() {

    companion object {

        private const val EXTRA_REDIRECT = "EXTRA_REDIRECT"

        fun redirectToWelcome() = redirect(Redirect.WELCOME_NO_ANIM)

        fun redirectToPostLogin() = redirect(Redirect.POST_LOGIN)

        /**
         * The flag goes into the same bundle under the key that loadArguments reads. Other
         * redirects leave it out, and a missing key reads back as false.
         */
        fun redirectToResetPassword(isNewRegistration: Boolean) = redirect(Redirect.RESET_PASSWORD).apply {
            putBoolean("NEW_REGISTRATION", isNewRegistration)
        }

        fun redirectFromMaintenance() = redirect(Redirect.FROM_MAINTENANCE)

        fun redirectToSplash() = redirect(Redirect.SPLASH)

        /**
         * Stores the enum's name rather than the enum, so loadArguments can rebuild it with
         * valueOf; for example, POST_LOGIN is stored as the string "POST_LOGIN".
         */
        private fun redirect(redirect: Redirect) = Bundle().apply {
            putString(EXTRA_REDIRECT, redirect.name)
        }

    }

    /**
     * Stays NONE when there are no extras, so navigate falls back to the splash.
     */
    private var redirect = Redirect.NONE

    private var isNewRegistration = false

    override fun getModuleMapper(): ModuleMapper =
        LandingActivityModuleMapper.from(LandingActivityModule(this))

    override fun onCreated(savedInstanceState: Bundle?) {
        intent.extras?.run {
            loadArguments(this)
            // Relaunch done by OS: the shown fragment is restored, so onboarding is skipped.
            if (savedInstanceState == null) onBoarding()
        } ?: run {
            if (savedInstanceState != null) {
                // Relaunch done by OS
                return
            }
            onBoarding()
        }
    }

    override fun getView(): LandingView =
        LandingView()

    override fun getInteractor(): LandingInteractor =
        LandingInteractor()

    private fun loadArguments(extras: Bundle) {
        // A missing key falls back to NONE. A string that names no Redirect constant makes valueOf
        // throw.
        val value = extras.getString(EXTRA_REDIRECT, Redirect.NONE.name)
        redirect = Redirect.valueOf(value)
        isNewRegistration = extras.getBoolean("NEW_REGISTRATION")
    }

    /**
     * Nothing is shown when Play services are unavailable. An error from the version check still
     * navigates, so a failed lookup does not block the user.
     */
    private fun onBoarding() {
        if (!checkPlayServices()) {
            return
        }

        (interactor as LandingInteractor).shouldShowVersionMustUpdate()
                .setOnCompleted { appVersionData ->
                    checkVersion(appVersionData)
                }
                .setOnError { navigate() }
                .kommand()
    }

    private fun checkVersion(appVersionData: AppVersionData) {
        // Any answer other than MUST_UPDATE continues to navigate. With MUST_UPDATE, no fragment
        // is shown and the dialog's action opens the store.
        if (appVersionData !== AppVersionData.MUST_UPDATE) {
            navigate()
        } else {
            showAppUpdateDialog(this) {
                ExternalIntentUtils.openPlayStore(this)
            }
        }
    }

    private fun navigate() {
        // Every redirect but the password reset opens the splash; the when has no else so a new
        // Redirect value forces a choice here.
        val fragment = when (redirect) {
            Redirect.WELCOME_NO_ANIM -> SplashFragment.newInstance()
            Redirect.POST_LOGIN -> SplashFragment.newInstance()
            Redirect.RESET_PASSWORD -> RestorePasswordFragment.newInstance(isNewRegistration)
            Redirect.FROM_MAINTENANCE -> SplashFragment.newInstance()
            Redirect.SPLASH -> SplashFragment.newInstance()
            Redirect.NONE -> SplashFragment.newInstance()
        }
        viewContextInject<ActivityNavigator>().navigate(fragment)
    }

    /**
     * Returns true only on SUCCESS. A user-resolvable status shows the Play services dialog and
     * any other status finishes the activity; both of these return false, which stops onBoarding.
     */
    private fun checkPlayServices(): Boolean {
        val googleAPI = GoogleApiAvailability.getInstance()
        val status = googleAPI.isGooglePlayServicesAvailable(this)
        if (status != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(status)) {
                showPlayServicesDialog(this, googleAPI, status)
            } else {
                finish()
            }
            return false
        }
        return true
    }

}
