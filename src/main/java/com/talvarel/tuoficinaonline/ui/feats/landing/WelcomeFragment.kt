/*
 * Reads the animated flag from its arguments and builds a WelcomeView whose two buttons call the
 * navigation methods. Once the view exists, it sends the screen's tracking and shows the options.
 * Both navigations resolve ActivityNavigator from the view context at tap time and push the login
 * or registration fragment. loadArguments has to run before onViewCreated, or the default false
 * shows the options at once.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing

import android.os.Bundle

import com.talvarel.tuoficinaonline.instrument.Tracker
import com.talvarel.tuoficinaonline.ui.base.BaseFragment
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.talvarel.tuoficinaonline.ui.feats.landing.login.LoginFragment
import com.talvarel.tuoficinaonline.ui.feats.landing.register.RegisterNewClientFragment
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator

/**
 * WelcomeFragment: first landing screen for a user without a session; it leads to the login or to
 * the registration flow and needs no data, so it runs on the empty interactor.
 */
class WelcomeFragment : BaseFragment<WelcomeView, BaseInteractor>() {

    companion object {
        private const val ARGUMENT_ANIMATED = "ARGUMENT_ANIMATED"

        /**
         * The splash passes false (it shows this screen with no transition), every return from
         * inside the landing flow passes true, so the options fade in.
         */
        fun newInstance(animated: Boolean): WelcomeFragment {
            val fragment = WelcomeFragment()
            val arguments = Bundle()
            arguments.putBoolean(ARGUMENT_ANIMATED, animated)
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Stays false when no arguments were set, so the options then appear without a fade.
     */
    private var animated: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This screen adds no entries to the options menu.
        setHasOptionsMenu(false)
    }

    override fun loadArguments(arguments: Bundle?) {
        arguments?.apply {
            animated = getBoolean(ARGUMENT_ANIMATED, false)
        }
    }

    override fun getInteractor(): BaseInteractor = BaseInteractor.EMPTY_INTERACTOR

    override fun getFragmentView(): WelcomeView =
        WelcomeView(
            onLogin = ::navigateToLogin,
            onRegister = ::navigateToRegister
        )

    override fun onViewCreated() {
        // Sent every time the view is created, so a return to this screen is tracked again.
        viewContextInject(Tracker::class.java).sendNavigationTracking("Bienvenida", "Acceso")
        fragmentView.showOptions(animated)
        // Only the first display animates; a view recreated on return from login shows at once.
        animated = false
    }

    private fun navigateToLogin() {
        // Looked up at tap time from the view context rather than kept in a field.
        viewContextInject(ActivityNavigator::class.java).navigate(LoginFragment.newInstance(false))
    }

    private fun navigateToRegister() {
        viewContextInject(ActivityNavigator::class.java).navigate(RegisterNewClientFragment.newInstance())
    }
}
