/*
 * Runs the app's start screen: once the view is created it plays the main animation and asks the
 * interactor whether a valid access token exists. With a token it counts the access, may show an
 * adhoc version message, loads initial data and then the default or single contract, and routes to
 * Home with that contract's id or to the contract list. Without a token, or if that check fails,
 * it ends loading and goes to Welcome. Load errors are mapped by code to a no-connection screen, a
 * forbidden-client reset or a general error, and navigation runs through SplashNavigator inside
 * endLoading callbacks.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing.splash

import android.os.Bundle
import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.core.auth.Auth
import com.talvarel.tuoficinaonline.instrument.Tracker
import com.talvarel.tuoficinaonline.instrument.inject
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser
import com.talvarel.tuoficinaonline.ui.base.BaseFragment
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity
import com.talvarel.tuoficinaonline.ui.feats.landing.WelcomeFragment
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator

/**
 * The start of the application, making initial validations to go to the Welcome or the Home
 */
class SplashFragment : BaseFragment<SplashView, SplashInteractor>() {

    private lateinit var splashNavigator: SplashNavigator

    companion object {
        fun newInstance() = SplashFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(false)
        // Built in onCreate, which runs before onResume reads it, so the lateinit field is set by
        // the time navigateIfNeeded is called.
        splashNavigator = SplashNavigator(viewContextInject(AppNavigator::class.java),
                viewContextInject(ActivityNavigator::class.java), this)
    }

    override fun getInteractor() = SplashInteractor()

    override fun getFragmentView(): SplashView {
        // The first callback is the retry action: it hides the critical error and restarts the
        // whole flow from onBoarding. The second goes to navigateToWelcome, which clears data
        // first.
        return SplashView(
                { fragmentView.hideCriticalError(); onBoarding() },
                { navigateToWelcome() })
    }

    override fun onViewCreated() {
        viewContextInject(Tracker::class.java).sendNavigationTracking("Splash", "Acceso")
        onBoarding()
    }

    override fun onResume() {
        super.onResume()
        splashNavigator.navigateIfNeeded()
    }

    private fun onBoarding() {
        fragmentView.startMainAnimation()

        validateAccessToken()
    }

    private fun validateAccessToken() {
        // Only a completed result of true leads on toward Home. A false result and any error both
        // fall through to checkUserPreviouslyLogged.
        interactor.validateAccessToken()
                .setOnCompleted { existValidAccessToken ->
                    if (existValidAccessToken) {
                        // Its result is not awaited, so the animation and data loading continue at
                        // once.
                        incrementAccessNumber()
                        fragmentView.startSecondaryAnimation()
                        val adhoc = interactor.versionMessageAdhoc
                        // The message is shown only when it is present and enabled. In that case
                        // retrieveInitialData runs from the message's callback, so loading waits
                        // for that callback.
                        if (adhoc != null && adhoc.enabled) {
                            fragmentView.showVersionMessageAdhoc(adhoc) {
                                retrieveInitialData()
                            }
                        } else {
                            retrieveInitialData()
                        }
                    } else {
                        checkUserPreviouslyLogged()
                    }
                }
                .setOnError { checkUserPreviouslyLogged() }
                .kommand()
    }

    private fun incrementAccessNumber() {
        interactor.incrementAccessNumber()
                .kommand()
    }

    private fun checkUserPreviouslyLogged() {
        interactor.checkUserPreviouslyLogged()
                .setOnCompleted { userPreviouslyLogged ->
                    if (userPreviouslyLogged!!) {
                        // endLoading receives isAdded as a condition, so whether the navigation
                        // runs can depend on the fragment still being attached.
                        fragmentView.endLoading({ isAdded }, {
                            splashNavigator.navigateToWelcome()
                        })
                    } else {
                        fragmentView.endLoading({ isAdded }, {
                            splashNavigator.navigateToWelcome()
                        })
                    }
                }
                .setOnError {
                    fragmentView.endLoading({ isAdded }, {
                        splashNavigator.navigateToWelcome()
                    })
                }
                .kommand()
    }

    private fun retrieveInitialData() {
        interactor.retrieveInitialData()
                .setOnCompleted {
                    // The contract is loaded only after initial data succeeds. A failure in either
                    // step goes to splashError.
                    loadDefaultOrUniqueContract()
                }
                .setOnError { error ->
                    fragmentView.endLoading({ isAdded }, {
                        splashError(error)
                    })
                }
                .kommand()
    }

    private fun loadDefaultOrUniqueContract() {
        interactor.loadDefaultOrUniqueContract()
                .setOnCompleted { contract ->
                    fragmentView.endLoading({ isAdded }, {
                        // A null contract sends the user to the contract list. Otherwise the
                        // tracker is given the contract before Home opens with its id.
                        if (contract == null) {
                            splashNavigator.navigateToContracts()
                        } else {
                            viewContextInject(Tracker::class.java).setContractTracking(contract)
                            splashNavigator.navigateToHome(contract.id)
                        }
                    })
                }
                .setOnError { error ->
                    fragmentView.endLoading({ isAdded }, {
                        splashError(error)
                    })
                }
                .kommand()
    }

    private fun navigateToWelcome() {
        // Navigation to a fresh Landing stack happens only after data removal completes.
        interactor.removeData().setOnCompleted {
            viewContextInject(AppNavigator::class.java)
                    .navigateNewStackTo(LandingActivity::class.java, LandingActivity.redirectToWelcome())
        }.kommand()
    }

    private fun splashError(throwable: Throwable) {
        // 1: no connection, 2: forbidden client
        when (CodeExceptionParser.codeParser(throwable)) {
            1 -> showNoConnectedError()
            2 -> forbiddenClient()
            else -> showGeneralError()
        }
    }

    private fun forbiddenClient() {
        // Auth is removed before a new stack opens with WelcomeFragment.newInstance(true).
        inject(Auth::class.java).remove()
        viewContextInject(ActivityNavigator::class.java).navigateNewStack(WelcomeFragment.newInstance(true))
    }

    private fun showGeneralError() {
        // Both critical error screens use the retry callback set in getFragmentView, which
        // restarts onBoarding.
        fragmentView.showCriticalError(R.string.critical_error_title,
                R.string.critical_error_description, R.drawable.ic_error)
    }

    private fun showNoConnectedError() {
        fragmentView.showCriticalError(R.string.critical_error_not_connected_title,
                R.string.critical_error_not_connected_description, R.drawable.ic_no_connectivity_error)
    }
}
