/*
 * Runs the new-password form. The view reports two entries and onSendNewPassword checks that they
 * are equal. Only then is the interactor's restorePassword command built, given its handlers and
 * started with kommand(). On success it opens RestorePasswordCompletedFragment with the same
 * newRegistration flag it read from its arguments. On failure it hides loading and shows an error
 * chosen from the exception's code. Back, from both the view's onBack and onBackIntercept,
 * restarts LandingActivity on a new stack, redirected to welcome.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing

import android.os.Bundle

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser
import com.talvarel.tuoficinaonline.ui.base.BaseFragment
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator

/**
 * These are top-level constants and so visible package-wide; here CODE_NOT_CONNECTED is 2, while
 * PostLoginInteractor's companion constant of the same name is 1.
 */
const val CODE_BAD_REQUEST = 1
const val CODE_NOT_CONNECTED = 2

class RestorePasswordFragment : BaseFragment<RestorePasswordView, RestorePasswordInteractor>() {

    companion object {
        const val NEW_REGISTRATION = "NEW_REGISTRATION"
        fun newInstance(isNewRegistration: Boolean = false): RestorePasswordFragment {
            val fragment = RestorePasswordFragment()
            val arguments = Bundle()
            arguments.putBoolean(NEW_REGISTRATION, isNewRegistration)
            fragment.arguments = arguments
            return fragment
        }
    }

    private var newRegistration: Boolean = false

    override fun getInteractor(): RestorePasswordInteractor = RestorePasswordInteractor()

    override fun getFragmentView(): RestorePasswordView =
        RestorePasswordView(
            onBack = ::navigateToWelcome,
            sendNewPassword = ::onSendNewPassword
        )

    override fun loadArguments(arguments: Bundle?) {
        arguments?.apply {
            // Missing arguments leave newRegistration false, which is also the default of
            // newInstance.
            newRegistration = getBoolean(NEW_REGISTRATION, false)
        }
    }

    override fun onViewCreated() {
        fragmentView.updateText(newRegistration)
    }

    override fun onBackIntercept(): Boolean {
        navigateToWelcome()
        return true
    }

    private fun restoreActualPassword(password: String, isRegister: Boolean) {
        // Both handlers are attached before kommand() runs the command; the success path never
        // calls hideLoading, since it leaves the screen by navigating.
        interactor.restorePassword(password, isRegister)
            .setOnCompleted { onRestoreActualPassword() }
            .setOnError { e -> onRestoreActualPasswordError(e) }
            .kommand()
    }

    private fun onRestoreActualPasswordError(e: Throwable) {
        fragmentView.hideLoading()
        // CODE_NOT_CONNECTED shows the not-connected message; CODE_BAD_REQUEST and every other
        // code share the generic error.
        when (CodeExceptionParser.codeParser(e)) {
            CODE_BAD_REQUEST -> fragmentView.showError(R.string.error)
            CODE_NOT_CONNECTED -> fragmentView.showError(R.string.error_not_connected)
            else -> fragmentView.showError(R.string.error)
        }
    }

    private fun onRestoreActualPassword() {
        // The flag is forwarded, so a registration flow ends on the registration wording.
        viewContextInject<ActivityNavigator>()
            .navigate(RestorePasswordCompletedFragment.newInstance(newRegistration))
    }

    private fun navigateToWelcome() {
        val appNavigator = viewContextInject<AppNavigator>()
        appNavigator.navigateNewStackTo(
            LandingActivity::class.java,
            LandingActivity.redirectToWelcome()
        )
    }

    private fun onSendNewPassword(password: String, repeatPassword: String) {
        // The check uses plain string equality, so "abc1" and "abc2" never reach the interactor
        // and show error_restore_password at once.
        if (password == repeatPassword) {
            restoreActualPassword(password, newRegistration)
        } else {
            fragmentView.hideLoading()
            fragmentView.showError(R.string.error_restore_password)
        }
    }
}
