/*
 * Shows a completion screen whose text depends on a single flag and which has no interactor of its
 * own. newInstance stores the flag in the arguments Bundle, loadArguments reads it back into
 * newRegistration, and onViewCreated hands it to the view to pick the description. The view's
 * login button opens LoginFragment on a new stack, and its back button calls navigateBack.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing

import android.os.Bundle

import com.talvarel.tuoficinaonline.ui.base.BaseFragment
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.talvarel.tuoficinaonline.ui.feats.landing.login.LoginFragment
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator
import com.talvarel.tuoficinaonline.ui.nav.NavSettings

class RestorePasswordCompletedFragment : BaseFragment<RestorePasswordCompletedView, BaseInteractor>() {

    companion object {
        /**
         * Bundle key shared by newInstance and loadArguments; both must use the same string or the
         * flag reads as false.
         */
        const val NEW_REGISTRATION_SUCCESS = "NEW_REGISTRATION_SUCCESS"
        fun newInstance(isNewRegistration: Boolean): RestorePasswordCompletedFragment {
            val fragment = RestorePasswordCompletedFragment()
            val arguments = Bundle()
            arguments.putBoolean(
                NEW_REGISTRATION_SUCCESS, isNewRegistration
            )
            fragment.arguments = arguments
            return fragment
        }
    }

    private var newRegistration: Boolean = false

    /**
     * Resolved lazily, because it is used only inside the button callbacks, after the fragment is
     * set up.
     */
    private val activityNavigator by lazy { viewContextInject<ActivityNavigator>() }

    override fun getInteractor(): BaseInteractor = BaseInteractor.EMPTY_INTERACTOR

    override fun getFragmentView(): RestorePasswordCompletedView =
        RestorePasswordCompletedView(
            onLogin = ::navigateToLogin,
            onBack = {
                activityNavigator.navigateBack()
            }
        )

    private fun navigateToLogin() {
        // The navigation is not animated and is stacked; the true passed to
        // LoginFragment.newInstance is forwarded as given.
        val settings = NavSettings.Builder().isAnimated(false).shouldStack(true).build()

        activityNavigator.navigateNewStack(LoginFragment.newInstance(true), settings)
    }

    override fun loadArguments(arguments: Bundle?) {
        arguments?.apply {
            // Missing arguments or a missing key leave newRegistration false, which selects the
            // restore text.
            newRegistration = getBoolean(NEW_REGISTRATION_SUCCESS, false)
        }
    }

    override fun onViewCreated() {
        fragmentView.updateText(newRegistration)
    }
}
