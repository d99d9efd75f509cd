/*
 * Shows a notice screen that leads into the email change. newInstance packs the registry data and
 * current email into arguments, and loadArguments restores them. When the user chooses to edit,
 * both values are forwarded to UnifiedRegistryNewEmailFragment. The screen has no interactor.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.unifiedregistry.notice

import android.os.Bundle

import com.talvarel.tuoficinaonline.domain.model.UnifiedRegistryData
import com.talvarel.tuoficinaonline.support.instrument.SerializerUi
import com.talvarel.tuoficinaonline.ui.base.BaseFragment
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.unifiedregistry.newemail.UnifiedRegistryNewEmailFragment
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator

class UnifiedRegistryNoticeFragment : BaseFragment<UnifiedRegistryNoticeView, BaseInteractor>() {
    private lateinit var unifiedRegistryData: UnifiedRegistryData
    private lateinit var oldEmail: String

    companion object {
        private const val ARG_UNIFIED_REGISTRY = "ARG_UNIFIED_REGISTRY"
        private const val ARG_OLD_EMAIL = "ARG_OLD_EMAIL"
        fun newInstance(unifiedRegistry: UnifiedRegistryData, oldEmail: String): UnifiedRegistryNoticeFragment {
            val fragment = UnifiedRegistryNoticeFragment()
            val args = Bundle()
            // The model is stored as a serialized string under ARG_UNIFIED_REGISTRY and read back
            // under the same key in loadArguments.
            args.putString(ARG_UNIFIED_REGISTRY, SerializerUi.serialize(unifiedRegistry))
            args.putString(ARG_OLD_EMAIL, oldEmail)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getFragmentView(): UnifiedRegistryNoticeView {
        return UnifiedRegistryNoticeView(object : UnifiedRegistryNoticeView.UnifiedRegistryNoticeListener {
            override fun onClose() {
                // Ends the whole hosting activity rather than popping this fragment. If the
                // fragment is detached, activity is null and nothing happens.
                activity?.finish()
            }

            override fun onEditEmail() {
                viewContextInject(ActivityNavigator::class.java).navigate(UnifiedRegistryNewEmailFragment.newInstance(unifiedRegistryData, oldEmail))
            }

        })
    }

    override fun getInteractor(): BaseInteractor {
        return BaseInteractor.EMPTY_INTERACTOR
    }

    override fun loadArguments(bundle: Bundle) {
        unifiedRegistryData = SerializerUi.deserialize(bundle.getString(ARG_UNIFIED_REGISTRY), UnifiedRegistryData::class.java) as UnifiedRegistryData
        // The !! throws if the fragment was created without ARG_OLD_EMAIL, for example by not
        // going through newInstance.
        oldEmail = bundle.getString(ARG_OLD_EMAIL)!!
    }

}
