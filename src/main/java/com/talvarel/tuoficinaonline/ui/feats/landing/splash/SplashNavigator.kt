/*
 * Routes the splash fragment to its next screen, but only while that fragment is resumed. Each
 * navigateTo method either navigates at once or records the target in navigationState, plus
 * contractId for home. navigateIfNeeded replays the recorded target, so it has to be called once
 * the fragment is resumed again.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing.splash

import androidx.fragment.app.Fragment
import com.talvarel.tuoficinaonline.ui.feats.contractchanger.ContractChangerActivity
import com.talvarel.tuoficinaonline.ui.feats.home.HomeActivity
import com.talvarel.tuoficinaonline.ui.feats.landing.WelcomeFragment
import com.talvarel.tuoficinaonline.ui.feats.landing.login.LoginFragment
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator
import com.talvarel.tuoficinaonline.ui.nav.NavSettings

class SplashNavigator(private val appNavigator: AppNavigator,
                      private val activityNavigator: ActivityNavigator,
                      private val fragment: Fragment) {
    /**
     * NONE means nothing is pending and is the starting value.
     */
    private enum class SplashNavigationState {
        WELCOME, LOGIN, CONTRACTS, HOME, NONE
    }

    private var navigationState = SplashNavigationState.NONE
    /**
     * Read only when the pending state is HOME, to pass the deferred id on.
     */
    private var contractId = ""

    /**
     * Nothing here resets navigationState, so calling this again repeats the same recorded
     * navigation.
     */
    internal fun navigateIfNeeded() {
        when (navigationState) {
            SplashNavigationState.WELCOME ->  navigateToWelcome()
            SplashNavigationState.LOGIN ->  navigateToLogin()
            SplashNavigationState.CONTRACTS -> navigateToContracts()
            SplashNavigationState.HOME -> navigateToHome(contractId)
            SplashNavigationState.NONE -> {/* do nothing */
            }
        }
    }

    internal fun navigateToContracts() {
        if (fragment.isResumed) {
            // Launches ContractChangerActivity through navigateNewStackTo with no extras.
            appNavigator.navigateNewStackTo(ContractChangerActivity::class.java)
        } else {
            navigationState = SplashNavigationState.CONTRACTS
        }
    }

    internal  fun navigateToLogin() {
        if (fragment.isResumed) {
            // Welcome is placed without stacking first, and login is then pushed over it, so the
            // login screen sits on top of welcome.
            activityNavigator.navigateNoStack(WelcomeFragment.newInstance(false))
            activityNavigator.navigate(LoginFragment.newInstance(false))
        } else {
            navigationState = SplashNavigationState.LOGIN
        }
    }

    internal fun navigateToHome(id: String) {
        if (fragment.isResumed) {
            // The contract id reaches HomeActivity inside the bundle built by getBundleExtra.
            appNavigator.navigateNewStackTo(HomeActivity::class.java,
                    HomeActivity.getBundleExtra(id))
        } else {
            contractId = id
            navigationState = SplashNavigationState.HOME
        }
    }

    /**
     * Both branches navigate at once with no animation and no stacking, so unlike the other
     * targets this one is never deferred and navigationState stays as it was.
     */
    internal fun navigateToWelcome() {
        if (fragment.isResumed) {
            activityNavigator.navigate(WelcomeFragment.newInstance(false), NavSettings.Builder()
                    .isAnimated(false).shouldStack(false).build())
        } else {
            activityNavigator.navigate(WelcomeFragment.newInstance(false), NavSettings.Builder()
                    .isAnimated(false).shouldStack(false).build())
        }
    }
}
