/*
 * Hosts the contact screen by pairing ContactView with ContactInteractor, routing the view's
 * callbacks to a phone call or to navigation, and loading the main FAQ list. onViewCreated sends a
 * tracking event, builds the CALL_PHONE permission helper, hides the e-mail option when no
 * contract is selected and starts the FAQ request. Both the completion and the error callback
 * clear the loading indicator first, then show the list, an empty message or an error.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.contact

import android.Manifest
import android.os.Bundle

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.FaqData
import com.talvarel.tuoficinaonline.instrument.Tracker
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser
import com.talvarel.tuoficinaonline.support.ui.ExternalIntentUtils
import com.talvarel.tuoficinaonline.support.ui.RuntimePermissions
import com.talvarel.tuoficinaonline.ui.base.BaseFragment
import com.talvarel.tuoficinaonline.ui.feats.home.contact.contactform.ContactFormFragment
import com.talvarel.tuoficinaonline.ui.feats.home.contact.faqs.FaqFragment
import com.talvarel.tuoficinaonline.ui.feats.home.contact.faqs.FaqsFragment
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator

class ContactFragment : BaseFragment<ContactView, ContactInteractor>() {

    private lateinit var runtimePermissions: RuntimePermissions

    companion object {
        fun newInstance(): ContactFragment {
            return ContactFragment()
        }
    }

    override fun getInteractor(): ContactInteractor = ContactInteractor()

    override fun getFragmentView(): ContactView = ContactView(object : ContactView.ContactListener {
        override fun onContactPhone() {
            // The dial is handed to checkPermissions of the helper built in onViewCreated, so a
            // phone tap relies on that step having already run.
            runtimePermissions.checkPermissions {
                ExternalIntentUtils.callContactPhone(activity, viewContextInject(Tracker::class.java))
            }
        }

        override fun onContactEmail() {
            viewContextInject(ActivityNavigator::class.java).navigate(ContactFormFragment.newInstance())
        }

        override fun onShowAllFaqs() {
            viewContextInject(ActivityNavigator::class.java).navigate(FaqsFragment.newInstance())
        }

        override fun onFaqSelected(selected: FaqData) {
            viewContextInject(ActivityNavigator::class.java).navigate(FaqFragment.newInstance(selected))
        }

    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    override fun onViewCreated() {
        viewContextInject(Tracker::class.java).sendNavigationTracking("Contacto", "Contacto")
        // Created here rather than at construction; onRequestPermissionsResult forwards every
        // result to it, so it has to exist before any permission dialog can return.
        runtimePermissions = RuntimePermissions(this, listOf(Manifest.permission.CALL_PHONE))
        if (!interactor.isContractSelected()) {
            fragmentView.hideMailContact()
        }
        retrieveMainFaqs()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        runtimePermissions.onRequestPermissions(requestCode, grantResults)
    }

    private fun retrieveMainFaqs() {
        fragmentView.showFaqsLoading()
        interactor.retrieveMainFaqs()
            .setOnCompleted { onMainFaqs(it) }
            .setOnError { onFaqsError(it) }
            .kommand()
    }

    private fun onFaqsError(e: Throwable) {
        fragmentView.hideFaqsLoading()
        // An error whose parsed code equals ContactInteractor.CODE_NOT_CONNECTED, which the
        // interactor throws for a ContactException with reason 1, gets the no-connectivity text
        // and icon; any other failure gets the generic error text and icon.
        if (CodeExceptionParser.codeParser(e) == ContactInteractor.CODE_NOT_CONNECTED) {
            fragmentView.showFaqsError(R.string.error_not_connected, R.drawable.ic_no_connectivity_error)
        } else {
            fragmentView.showFaqsError(R.string.error, R.drawable.ic_error)
        }
    }

    private fun onMainFaqs(faqs: List<FaqData>) {
        fragmentView.hideFaqsLoading()
        // An empty list shows the empty-FAQs message instead of painting an empty RecyclerView.
        if (faqs.isEmpty()) {
            fragmentView.showFaqsEmpty()
        } else {
            fragmentView.paintFaqs(faqs)
        }
    }
}
