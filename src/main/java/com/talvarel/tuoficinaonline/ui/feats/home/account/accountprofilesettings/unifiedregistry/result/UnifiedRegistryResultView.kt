/*
 * Binds the email-change result layout by finding the close icon, the OK and retry buttons, the
 * loading overlay and the description text. Clicks are routed to the listener that the fragment
 * supplies. The fragment toggles the overlay around a resend and fills the description with the
 * old email.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.unifiedregistry.result

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.support.ui.toHtml
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView

class UnifiedRegistryResultView(val listener : UnifiedRegistryResultListener) : BaseFragmentView(R.layout.unified_registry_result_fragment) {

  /**
   * onClose is called from two views, the close icon and the OK button, while onRetry comes only
   * from the retry button.
   */
  interface UnifiedRegistryResultListener {
    fun onClose()
    fun onRetry()
  }

  private lateinit var clLoading : ConstraintLayout
  private lateinit var tvDescription : TextView
  private lateinit var ok : Button
  private lateinit var btRetry : Button
  private lateinit var close : ImageView

  /**
   * This must run before setOldEmail or the loading calls, because those touch lateinit views that
   * are assigned only here.
   */
  override fun setUpView(view : View) {
    super.setUpView(view)
    close = view.findViewById(R.id.iv_unified_registry_edit_email_result_close)
    ok = view.findViewById(R.id.bt_unified_registry_edit_email_result_ok)
    btRetry = view.findViewById(R.id.bt_unified_registry_edit_email_result_retry)
    clLoading = view.findViewById(R.id.cl_loading)
    tvDescription = view.findViewById(R.id.tv_unified_registry_edit_email_result_description)
    setupListener()
  }

  private fun setupListener() {
    close.setOnClickListener { listener.onClose() }
    ok.setOnClickListener { listener.onClose() }
    btRetry.setOnClickListener { listener.onRetry() }
  }

  fun hideLoading() {
    clLoading.visibility = View.GONE
  }

  fun showLoading() {
    clLoading.visibility = View.VISIBLE
  }

  fun setOldEmail(oldEmail : String) {
    // The old email is formatted into the description string resource, and the result is converted
    // with toHtml before it is set on the text view.
    val string = tvDescription.context.getString(R.string.unified_registry_edit_email_result_description, oldEmail)
    tvDescription.text = string.toHtml()
  }

}
