/*
 * Shows the outcome of a unified registry email change and lets the user resend it or close.
 * newInstance packs the registry id and both emails into the arguments, and loadArguments reads
 * them back. The view shows the old email, and a retry passes all three values to the interactor
 * while the loading overlay is up.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.unifiedregistry.result

import android.os.Bundle

import com.talvarel.tuoficinaonline.ui.base.BaseFragment

class UnifiedRegistryResultFragment : BaseFragment<UnifiedRegistryResultView, UnifiedRegistryResultInteractor>() {

  private lateinit var oldEmail : String
  private lateinit var newEmail : String
  private lateinit var unifiedRegistryId : String

  companion object {

    private const val ARG_UNIFIED_REGISTRY_ID = "ARG_UNIFIED_REGISTRY_ID"
    private const val ARG_OLD_EMAIL = "ARG_OLD_EMAIL"
    private const val ARG_NEW_EMAIL = "ARG_NEW_EMAIL"

    fun newInstance(
      unifiedRegistryId : String,
      oldEmail : String,
      newEmail : String
    ) : UnifiedRegistryResultFragment {
      val frg = UnifiedRegistryResultFragment()
      val args = Bundle()
      args.putString(ARG_UNIFIED_REGISTRY_ID, unifiedRegistryId)
      args.putString(ARG_OLD_EMAIL, oldEmail)
      args.putString(ARG_NEW_EMAIL, newEmail)
      frg.arguments = args
      return frg
    }
  }

  override fun loadArguments(bundle : Bundle) {
    // Because of the !!, a bundle missing any of the three keys throws NullPointerException here,
    // so the fragment must be built with newInstance.
    unifiedRegistryId = bundle.getString(ARG_UNIFIED_REGISTRY_ID)!!
    oldEmail = bundle.getString(ARG_OLD_EMAIL)!!
    newEmail = bundle.getString(ARG_NEW_EMAIL)!!
  }

  override fun getInteractor() = UnifiedRegistryResultInteractor()

  /**
   * The close icon and the OK button both lead to onClose, which finishes the whole host activity,
   * or does nothing if the fragment is detached.
   */
  override fun getFragmentView() = UnifiedRegistryResultView(object : UnifiedRegistryResultView.UnifiedRegistryResultListener {
    override fun onClose() {
      activity?.finish()
    }

    override fun onRetry() {
      retrySendEmail()
    }
  })

  override fun onViewCreated() {
    fragmentView.setOldEmail(oldEmail)
  }

  /**
   * The loading overlay is hidden in both the completion and the error callbacks, so it does not
   * stay up after a failure.
   */
  private fun retrySendEmail() {
    fragmentView.showLoading()
    interactor.resendEmail(newEmail, unifiedRegistryId, oldEmail)
      .setOnCompleted { fragmentView.hideLoading() }
      .setOnError { fragmentView.hideLoading() }
      .kommand()
  }
}
