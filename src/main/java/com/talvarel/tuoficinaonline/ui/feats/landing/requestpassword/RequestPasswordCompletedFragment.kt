/*
 * Shows the confirmation screen after a password request. It sends a tracking event once its view
 * is created. It builds its view with a listener whose three callbacks open a phone dialog, return
 * to login, or go one step back. It needs no interactor work, so it supplies the empty one.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing.requestpassword

import android.os.Bundle

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.instrument.Tracker
import com.talvarel.tuoficinaonline.support.ui.dialog.showTelephoneDialog
import com.talvarel.tuoficinaonline.ui.base.BaseFragment
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator

class RequestPasswordCompletedFragment :
    BaseFragment<RequestPasswordCompletedView, BaseInteractor>() {

  companion object {
    fun newInstance(): RequestPasswordCompletedFragment {
      return RequestPasswordCompletedFragment()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setHasOptionsMenu(false)
  }

  override fun onViewCreated() {
    viewContextInject(Tracker::class.java)
        .sendNavigationTracking("Confirmacion Recuperar tu contraseña", "Acceso")
  }

  override fun getInteractor(): BaseInteractor {
    return BaseInteractor.EMPTY_INTERACTOR
  }

  override fun getFragmentView(): RequestPasswordCompletedView {
    return RequestPasswordCompletedView(object : RequestPasswordCompletedView.RequestPasswordCompletedListener {
      override fun onContact() {
        showContactPhoneDialog()
      }

      override fun onLogin() {
        navigateToLogin()
      }

      override fun onBack() {
        viewContextInject(ActivityNavigator::class.java).navigateBack()
      }
    })
  }

  private fun navigateToLogin() {
    // The request form opened this screen with navigate(), so two back steps leave both this
    // screen and the form.
    viewContextInject(ActivityNavigator::class.java).navigateBack()
    viewContextInject(ActivityNavigator::class.java).navigateBack()
  }

  private fun showContactPhoneDialog() {
    // The !! throws if the fragment is no longer attached to a context.
    showTelephoneDialog(context!!, context!!.getString(R.string.contact_phone_number))
  }
}
