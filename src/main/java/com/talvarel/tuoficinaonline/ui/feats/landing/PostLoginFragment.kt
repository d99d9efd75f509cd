/*
 * Runs the post-login sequence. It may first show an ad hoc version message, then loads initial
 * data, increments the access count and resolves the default or only contract. It then routes to
 * home with that contract's id, or to the contract changer when there is none. Every failure goes
 * through postLoginError, which maps the parsed code to an error screen or a forced return to
 * login.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing

import android.os.Bundle
import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.core.auth.Auth
import com.talvarel.tuoficinaonline.domain.model.ContractData
import com.talvarel.tuoficinaonline.instrument.Tracker
import com.talvarel.tuoficinaonline.instrument.inject
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser
import com.talvarel.tuoficinaonline.ui.base.BaseFragment
import com.talvarel.tuoficinaonline.ui.feats.contractchanger.ContractChangerActivity
import com.talvarel.tuoficinaonline.ui.feats.home.HomeActivity
import com.talvarel.tuoficinaonline.ui.feats.landing.login.LoginFragment
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator

/**
 * PostLoginFragment: Shown after a correct login; loads the initial data and routes to home or contracts.
 */
class PostLoginFragment : BaseFragment<PostLoginView, PostLoginInteractor>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    override fun getInteractor(): PostLoginInteractor =
        PostLoginInteractor()

    override fun getFragmentView(): PostLoginView =
        PostLoginView(onRetry = {
            onRetry()
        }, onCancel = {
            navigateToWelcome()
        })

    override fun onViewCreated() {
        // A null or disabled message goes straight to loading, while an enabled one waits until
        // the view's callback fires.
        interactor.getVersionMessageAdhoc()?.run {
            if (enabled) {
                fragmentView.showVersionMessageAdhoc(this) {
                    retrieveInitialData()
                }
            } else {
                retrieveInitialData()
            }
        } ?: retrieveInitialData()
    }

    private fun retrieveInitialData() {
        // Loading is hidden only on the error path; on success the fragment navigates away
        // instead.
        fragmentView.showLoading()
        interactor.retrieveInitialData()
                .setOnCompleted {
                    onRetrieveInitialData()
                }
                .setOnError { this.postLoginError(it) }
                .kommand()
    }

    private fun onRetrieveInitialData() {
        // Started with no handlers attached, so its failure never reaches postLoginError.
        interactor.incrementAccessNumber().kommand()
        interactor.loadDefaultOrUniqueContract()
                .setOnCompleted { contract ->
                    onLoadDefaultOrUniqueContract(contract)
                }
                .setOnError { this.postLoginError(it) }
                .kommand()
    }

    private fun onLoadDefaultOrUniqueContract(contract: ContractData?) {
        // A null contract sends the user to pick one. Otherwise tracking receives the contract
        // before home opens with its id.
        when (contract) {
            null -> navigateToContracts()
            else -> {
                viewContextInject<Tracker>().setContractTracking(contract)
                navigateToHome(contract.id)
            }
        }
    }

    private fun postLoginError(t: Throwable) {
        fragmentView.hideLoading()
        // Code 1 shows the no-connectivity screen, 2 clears auth and restarts at login with the
        // not-allowed message, and any other value shows the general error.
        when (CodeExceptionParser.codeParser(t)) {
            1 -> showNoConnectivityError()
            2 -> forbiddenClient()
            else -> showGeneralError()
        }
    }

    private fun navigateToWelcome() {
        // Data is removed first, and the welcome relaunch happens only on completion, on a new
        // stack with the WELCOME_NO_ANIM redirect.
        interactor.removeData()
                .setOnCompleted {
                    viewContextInject<AppNavigator>().navigateNewStackTo(LandingActivity::class.java,
                            LandingActivity.redirectToWelcome())
                }
                .kommand()
    }

    private fun showGeneralError() = fragmentView.showCriticalError(title = R.string.critical_error_title,
            description = R.string.critical_error_description,
            icon = R.drawable.ic_error)

    private fun forbiddenClient() {
        // Stored auth is removed before the login fragment replaces the whole stack.
        inject<Auth>().remove()
        viewContextInject<ActivityNavigator>().navigateNewStack(LoginFragment.newInstance(false, R.string.critical_error_not_allowed_former_client))
    }

    private fun showNoConnectivityError() = fragmentView.showCriticalError(title = R.string.critical_error_not_connected_title,
            description = R.string.critical_error_not_connected_description,
            icon = R.drawable.ic_no_connectivity_error)

    private fun navigateToHome(contractId: String) = viewContextInject<AppNavigator>().navigateNewStackTo(HomeActivity::class.java,
            HomeActivity.getBundleExtra(contractId))

    private fun navigateToContracts() = viewContextInject<AppNavigator>().navigateNewStackTo(ContractChangerActivity::class.java)

    private fun onRetry() {
        // Hides the error that postLoginError showed, then repeats the whole sequence, including
        // the access count increment.
        fragmentView.hideCriticalError()
        retrieveInitialData()
    }

    companion object {
        fun newInstance(): PostLoginFragment {
            return PostLoginFragment()
        }
    }

}
