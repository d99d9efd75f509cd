/*
 * Shows the profile wizard screen. On a fresh start it reads a boolean flag from the launching
 * intent's extras and hands it to a new wizard fragment through the injected ActivityNavigator.
 * Callers should build those extras with getBundleExtra so the key matches what retrieveBundle
 * reads.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.itemization.wizard

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.talvarel.tuoficinaonline.ui.base.BaseActivity
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator

class ProfileWizardActivity : BaseActivity<ProfileWizardActivityView, BaseInteractor>() {
    private var navigateFromCallForAction: Boolean = false

    override fun getView() = ProfileWizardActivityView()

    override fun getInteractor(): BaseInteractor = BaseInteractor.EMPTY_INTERACTOR

    override fun onCreated(savedInstanceState: Bundle?) {
        // Runs only on a fresh start, not when the activity is recreated with saved state.
        if (savedInstanceState == null) {
            if (intent != null) {
                retrieveBundle(intent.extras)
            }
            viewContextInject(ActivityNavigator::class.java).navigateNoStack(ProfileWizardFragment.newInstance(navigateFromCallForAction))
        }
    }

    private fun retrieveBundle(bundle: Bundle?) {
        if (bundle != null) {
            // getBoolean returns false when the key is absent, so the flag stays false unless the
            // caller set it.
            navigateFromCallForAction = bundle.getBoolean(ARG_NAVIGATE_FROM_ITEMIZATION_ADVICE)
        }
    }

    companion object {
        private const val ARG_NAVIGATE_FROM_ITEMIZATION_ADVICE = "ARG_NAVIGATE_FROM_ITEMIZATION_ADVICE"

        /**
         * Builds the extras that retrieveBundle reads back; attach them to the intent that
         * launches this activity.
         */
        fun getBundleExtra(itemizationCallForAction: Boolean) : Bundle {
            val bundle = Bundle()
            bundle.putBoolean(ARG_NAVIGATE_FROM_ITEMIZATION_ADVICE, itemizationCallForAction)
            return bundle
        }
    }


}
