/*
 * Inflates the confirmation layout and forwards its three user actions to the listener handed in
 * by the owning fragment: the toolbar back arrow, the login button and the contact link.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing.requestpassword

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView

class RequestPasswordCompletedView(private val listener: RequestPasswordCompletedListener) :
    BaseFragmentView(R.layout.request_password_completed_fragment) {

  private lateinit var btLogin: Button
  private lateinit var tvContact: TextView

  override fun setUpView(view: View) {
    setupToolbar(view.findViewById(R.id.request_password_completed_fragment_toolbar))
    btLogin = view.findViewById(R.id.request_password_completed_fragment_recover_login_button)
    tvContact = view.findViewById(R.id.request_password_completed_fragment_contact_link_textview)
    // This must follow the two assignments above, because setupListener reads the lateinit fields
    // and would throw before they are set.
    setupListener()
  }

  private fun setupListener() {
    btLogin.setOnClickListener { listener.onLogin() }
    tvContact.setOnClickListener { listener.onContact() }
  }

  private fun setupToolbar(toolbar: Toolbar) {
    with(toolbar) {
      setNavigationIcon(R.drawable.ic_back_primary_color)
      setNavigationOnClickListener { listener.onBack() }
    }
  }

  /**
   * Implemented by the fragment; each method is called from a click handler on the main thread.
   */
  interface RequestPasswordCompletedListener {
    fun onBack()
    fun onContact()
    fun onLogin()
  }
}
