/*
 * Runs the password request form. The view hands back a username and a document type, and the
 * fragment sends the request through its interactor. The view is told when the request starts and
 * ends. On success, and on every error except the not-connected code, the user moves on to the
 * confirmation screen. A not-connected error keeps the user on the form with a message.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing.requestpassword

import android.os.Bundle

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.instrument.Tracker
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser
import com.talvarel.tuoficinaonline.ui.base.BaseFragment
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator

class RequestPasswordFragment : BaseFragment<RequestPasswordView, RequestPasswordInteractor>() {

  companion object {
    fun newInstance(): RequestPasswordFragment {
      return RequestPasswordFragment()
    }
  }

  /**
   * Records whether the last submitted request used the PASSPORT type.
   */
  private var isPassportRequest = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setHasOptionsMenu(false)
  }

  override fun onViewCreated() {
    viewContextInject(Tracker::class.java)
        .sendNavigationTracking("Recuperar tu contraseña", "Acceso")
  }

  override fun getInteractor(): RequestPasswordInteractor {
    return RequestPasswordInteractor()
  }

  override fun getFragmentView(): RequestPasswordView {
    return RequestPasswordView({ username, type ->
      onRequestedPassword(username, type)
    }, { viewContextInject(ActivityNavigator::class.java).navigateBack() })
  }

  override fun onResume() {
    super.onResume()
    fragmentView.checkedTypeUser()
  }

  private fun onRequestedPassword(username: String, type: PasswordTypeEnum) {
    // Drops submissions that arrive while the fragment is not visible, so a late callback cannot
    // start a second request.
    if (isVisible) {
      isPassportRequest = type == PasswordTypeEnum.PASSPORT
      requestPassword(username, isPassportRequest)
    }
  }

  private fun requestPassword(username: String, isPassportRequest: Boolean) {
    fragmentView.onRequestPasswordStarted()
    interactor.requestPassword(username, isPassportRequest)
        .setOnCompleted { onRequestedPassword() }
        .setOnError { onRequestedPasswordError(it) }
        .kommand()
  }

  private fun onRequestedPassword() {
    fragmentView.onRequestPasswordEnded()
    navigateToRequestPasswordCompleted()
  }

  /**
   * onRequestPasswordEnded runs on both paths, so the view leaves its in-progress state whatever
   * the outcome.
   */
  private fun onRequestedPasswordError(e: Throwable) {
    fragmentView.onRequestPasswordEnded()
    if (CodeExceptionParser.codeParser(e) == CODE_NOT_CONNECTED) {
      fragmentView.showError(R.string.error_not_connected)
    } else {
      // Every other code, including CODE_BAD_REQUEST and errors that carry no code, still leads to
      // the confirmation screen.
      navigateToRequestPasswordCompleted()
    }
  }

  private fun navigateToRequestPasswordCompleted() {
    viewContextInject(ActivityNavigator::class.java)
        .navigate(RequestPasswordCompletedFragment.newInstance())
  }
}
