/*
 * Hosts the unified-registry flow: it reads a serialized UnifiedRegistryData and the old email
 * from its launch extras, then shows the notice fragment through navigateNoStack as the first
 * screen. Callers build those extras with getBundleExtra, whose keys match what retrieveBundle
 * reads.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.unifiedregistry

import android.os.Bundle

import com.talvarel.tuoficinaonline.domain.model.UnifiedRegistryData
import com.talvarel.tuoficinaonline.support.instrument.SerializerUi
import com.talvarel.tuoficinaonline.ui.base.BaseActivity
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.unifiedregistry.notice.UnifiedRegistryNoticeFragment
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator

class UnifiedRegistryActivity : BaseActivity<UnifiedRegistryView, BaseInteractor>() {

    override fun getView(): UnifiedRegistryView {
        return UnifiedRegistryView()
    }

    override fun getInteractor(): BaseInteractor {
        return BaseInteractor.EMPTY_INTERACTOR
    }

    private lateinit var unifiedRegistryData: UnifiedRegistryData
    private lateinit var oldEmail: String

    /**
     * Extras are read and the notice fragment is shown only on a fresh start; on recreation the
     * lateinit fields are not filled here, so nothing else in this class may read them then.
     */
    override fun onCreated(savedInstanceState: Bundle?) {
        if (savedInstanceState == null && intent != null) {
            retrieveBundle(intent.extras)
            viewContextInject(ActivityNavigator::class.java)
                    .navigateNoStack(UnifiedRegistryNoticeFragment.newInstance(unifiedRegistryData, oldEmail))
        }
    }

    /**
     * Both extras must be present: the deserialized data is cast to a non-null type and the email
     * is forced non-null, so a missing key throws here.
     */
    private fun retrieveBundle(extras: Bundle?) {
        extras?.let {
            unifiedRegistryData = SerializerUi.deserialize(
                it.getString(ARG_UNIFIED_REGISTRY),
                UnifiedRegistryData::class.java) as UnifiedRegistryData

            oldEmail = it.getString(ARG_OLD_EMAIL)!!
        }
    }

    companion object {
        private const val ARG_UNIFIED_REGISTRY = "ARG_UNIFIED_REGISTRY"
        private const val ARG_OLD_EMAIL = "ARG_OLD_EMAIL"

        /**
         * Pairs with retrieveBundle: the data is stored as a serialized string and the email as
         * plain text, under the same keys read there.
         */
        fun getBundleExtra(unifiedRegistry: UnifiedRegistryData, oldEmail: String): Bundle {
            val bundle = Bundle()
            bundle.putString(ARG_UNIFIED_REGISTRY, SerializerUi.serialize(unifiedRegistry))
            bundle.putString(UnifiedRegistryActivity.ARG_OLD_EMAIL, oldEmail)
            return bundle
        }
    }
}
