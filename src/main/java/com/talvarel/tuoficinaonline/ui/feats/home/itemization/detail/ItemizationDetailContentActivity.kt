/*
 * Hosts the itemization detail screen. It reads the id, the three dates and the profile percent
 * from its intent extras. It then forwards them to ItemizationDetailFragment, which it shows
 * through ActivityNavigator without a back stack entry. Callers build those extras with
 * getBundleExtra, whose keys are the ones retrieveBundle reads. The activity uses the empty
 * interactor, because all the work happens in the fragment.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.itemization.detail

import android.os.Bundle

import com.talvarel.tuoficinaonline.ui.base.BaseActivity
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator

import java.util.Date

class ItemizationDetailContentActivity : BaseActivity<ItemizationDetailContentView, BaseInteractor>() {

    /**
     * These fields are filled by retrieveBundle only, and must be set before newInstance reads
     * them.
     */
    private lateinit var id: String
    private lateinit var minDate: Date
    private lateinit var currentDate: Date
    private lateinit var maxDate: Date
    private var profilePercent: Double = 0.toDouble()

    override fun getView(): ItemizationDetailContentView {
        return ItemizationDetailContentView()
    }

    override fun getInteractor(): BaseInteractor {
        return BaseInteractor.EMPTY_INTERACTOR
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        intent?.run {
            // The fragment is created only on first creation, so a recreated activity does not add
            // a second copy.
            if (savedInstanceState == null) {
                // If the intent has no extras, the lateinit fields stay unset, and the next line
                // throws when it reads them.
                retrieveBundle(extras)
                val recomendation = ItemizationDetailFragment.newInstance(minDate, maxDate, currentDate, id, profilePercent)
                viewContextInject(ActivityNavigator::class.java).navigateNoStack(recomendation)
            }
        }
    }

    private fun retrieveBundle(extras: Bundle?) {
        extras?.run {
            // A missing id becomes an empty string. The Date and Double casts below throw when
            // their key is absent.
            id = getString(ARG_ITEMIZATION_ID, "")
            minDate = getSerializable(ARG_ITEMIZATION_MIN_DATE) as Date
            maxDate = getSerializable(ARG_ITEMIZATION_MAX_DATE) as Date
            currentDate = getSerializable(ARG_ITEMIZATION_CURRENT_DATE) as Date
            // The percent is read as a Serializable, matching getBundleExtra, which stores the
            // boxed Double with putSerializable.
            profilePercent = getSerializable(PROFILE_PERCENT) as Double
        }
    }

    companion object {

        private const val PROFILE_PERCENT  = "PROFILE_PERCENT"
        private const val ARG_ITEMIZATION_ID = "ARG_ITEMIZATION_ID"
        private const val ARG_ITEMIZATION_MIN_DATE = "ARG_ITEMIZATION_MIN_DATE"
        private const val ARG_ITEMIZATION_MAX_DATE = "ARG_ITEMIZATION_MAX_DATE"
        private const val ARG_ITEMIZATION_CURRENT_DATE = "ARG_ITEMIZATION_CURRENT_DATE"

        /**
         * Builds the extras that retrieveBundle expects. The key names here must stay in step with
         * the ones read there.
         */
        fun getBundleExtra(minDate: Date, maxDate: Date, currentDate: Date, id: String, profilePercent: Double): Bundle {
            val bundle = Bundle()
            bundle.run {
                putString(ARG_ITEMIZATION_ID, id)
                putSerializable(ARG_ITEMIZATION_MIN_DATE, minDate)
                putSerializable(ARG_ITEMIZATION_MAX_DATE, maxDate)
                putSerializable(ARG_ITEMIZATION_CURRENT_DATE, currentDate)
                putSerializable(PROFILE_PERCENT, profilePercent)

            }
            return bundle
        }
    }
}
