/*
 * Lets the user enter a new email for a unified registry entry. Arguments carry the serialized
 * registry data and the old email, and the view reports close or save through a listener. Save
 * runs the interactor's kommand; success moves on to the result fragment, while a failure maps a
 * parsed code to one of three error messages. loadArguments must fill the lateinit fields before
 * onViewCreated reads oldEmail.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.unifiedregistry.newemail

import android.os.Bundle

import com.talvarel.tuoficinaonline.domain.model.UnifiedRegistryData
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser
import com.talvarel.tuoficinaonline.support.instrument.SerializerUi
import com.talvarel.tuoficinaonline.ui.base.BaseFragment
import com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.unifiedregistry.result.UnifiedRegistryResultFragment
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator
import com.dordarel.kommander.Response

class UnifiedRegistryNewEmailFragment : BaseFragment<UnifiedRegistryNewEmailView, UnifiedRegistryNewEmailInteractor>() {
    private lateinit var unifiedRegistryData: UnifiedRegistryData
    private lateinit var oldEmail: String

    override fun getInteractor(): UnifiedRegistryNewEmailInteractor {
        return UnifiedRegistryNewEmailInteractor()
    }

    override fun getFragmentView(): UnifiedRegistryNewEmailView {
        return UnifiedRegistryNewEmailView(object:
            UnifiedRegistryNewEmailView.UnifiedRegistryNewEmailListener {
            override fun onClose() {
                activity?.finish()
            }

            override fun onSave(newEmail: String) {
                saveNewEmail(newEmail)
            }
        })
    }

    override fun onViewCreated() {
        fragmentView.setOldEmail(oldEmail)
    }

    /**
     * Loading stays visible on success because the screen moves on to the result fragment; only
     * the error path hides it. The registry id must be non-null or the !! throws before any
     * request is built.
     */
    private fun saveNewEmail(newEmail: String) {
        fragmentView.showLoading()
        interactor.saveNewEmail(newEmail, unifiedRegistryData.id!!, oldEmail)
            .setOnCompleted { navigateToResult(newEmail) }
            .setOnError(Response.OnError { e ->
                when (CodeExceptionParser.codeParser(e)) {
                    // Codes come from the interactor: reason 2 becomes CODE_NOT_CONNECTED and
                    // reason 5 becomes CODE_REPEATED_UNIFIED_REGISTRY_EMAIL. Any other parsed code
                    // falls to the general error.
                    UnifiedRegistryNewEmailInteractor.CODE_NOT_CONNECTED -> fragmentView.showNetworkError()
                    UnifiedRegistryNewEmailInteractor.CODE_REPEATED_UNIFIED_REGISTRY_EMAIL -> fragmentView.showEmailRepeatedError()
                    else -> fragmentView.showGeneralError()
                }
                fragmentView.hideLoading()
            })
            .kommand()
    }

    /**
     * Uses navigate rather than the activity's navigateNoStack, and passes only the registry id
     * and both emails instead of the full registry data.
     */
    private fun navigateToResult(newEmail: String) {
        viewContextInject(ActivityNavigator::class.java).navigate(
            UnifiedRegistryResultFragment.newInstance(
                unifiedRegistryData.id!!,
                oldEmail,
                newEmail
            )
        )
    }

    override fun loadArguments(bundle: Bundle) {
        unifiedRegistryData = SerializerUi.deserialize(
            bundle.getString(ARG_UNIFIED_REGISTRY),
            UnifiedRegistryData::class.java
        ) as UnifiedRegistryData

        oldEmail = bundle.getString(ARG_OLD_EMAIL)!!
    }

    companion object {
        private const val ARG_UNIFIED_REGISTRY = "ARG_UNIFIED_REGISTRY"
        private const val ARG_OLD_EMAIL = "ARG_OLD_EMAIL"

        /**
         * The argument keys have the same string values as the activity's extras, so both bundles
         * share one shape.
         */
        fun newInstance(
            unifiedRegistry: UnifiedRegistryData,
            oldEmail: String
        ): UnifiedRegistryNewEmailFragment {
            val unifiedRegistryNewEmailFragment = UnifiedRegistryNewEmailFragment()
            val bundle = Bundle()
            bundle.putString(ARG_UNIFIED_REGISTRY, SerializerUi.serialize(unifiedRegistry))
            bundle.putString(ARG_OLD_EMAIL, oldEmail)
            unifiedRegistryNewEmailFragment.arguments = bundle
            return unifiedRegistryNewEmailFragment
        }
    }

}
