/*
 * Lists the frequently asked questions and opens one when it is tapped. onViewCreated tracks
 * navigation, sets the toolbar title and back arrow, and calls requestFaqs, which shows the
 * loading overlay and runs FaqsInteractor.getFaqs as a kommand. Success goes to onRequestFaq and
 * failure to onErrorFaq, and both hide the loading overlay first. FaqsView reports a tapped item
 * through the lambda built in getFragmentView, which navigates to a FaqFragment made from that
 * item.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.contact.faqs

import android.os.Bundle

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.FaqData
import com.talvarel.tuoficinaonline.instrument.Tracker
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser
import com.talvarel.tuoficinaonline.ui.base.BaseFragment
import com.talvarel.tuoficinaonline.ui.feats.ToolbarCallback
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator
import com.dordarel.kommander.Response

class FaqsFragment : BaseFragment<FaqsView, FaqsInteractor>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    override fun onViewCreated() {
        viewContextInject(Tracker::class.java)!!
            .sendNavigationTracking("Preguntas frecuentes", "Contacto")
        viewContextInject(ToolbarHandler::class.java)!!.selectInnerNavigation(true)
        paintToolbarTitle()
        requestFaqs()
    }

    override fun getInteractor(): FaqsInteractor = FaqsInteractor()

    /**
     * The lambda receives the tapped FaqData as it; FaqsView passes the lambda on to FaqsRenderer.
     */
    override fun getFragmentView(): FaqsView = FaqsView {
        viewContextInject(ActivityNavigator::class.java)!!.navigate(FaqFragment.newInstance(it))
    }

    override fun onBackIntercept(): Boolean {
        viewContextInject(ToolbarHandler::class.java)!!.selectInnerNavigation(false)
        viewContextInject(ToolbarHandler::class.java)!!.resetToolbar()
        viewContextInject(ActivityNavigator::class.java)!!.navigateBack()
        return true
    }

    private fun requestFaqs() {
        fragmentView.showLoading()
        interactor.getFaqs()
            .setOnCompleted(Response.OnCompleted<List<FaqData>> {
                onRequestFaq(it)
            }).setOnError(Response.OnError {
                onErrorFaq(it)
            }).kommand()
    }

    private fun onErrorFaq(error: Throwable) {
        fragmentView.hideLoading()
        // CodeExceptionParser maps the error to a code. Only CODE_NOT_CONNECTED, which
        // FaqsInteractor raises for a contact failure with reason 1, gets the no-connectivity
        // message and icon; every other code falls through to the generic error.
        when (CodeExceptionParser.codeParser(error)) {
            FaqsInteractor.CODE_NOT_CONNECTED -> fragmentView.showError(R.string.error_not_connected,
                R.drawable.ic_no_connectivity_error)
            else -> fragmentView.showError(R.string.error, R.drawable.ic_error)
        }
    }

    private fun onRequestFaq(faqs: List<FaqData>) {
        fragmentView.hideLoading()
        // An empty list shows the empty-state message instead, so on this path the list is painted
        // only when it has at least one item.
        if (faqs.isEmpty()) {
            fragmentView.showEmpty()
        } else {
            fragmentView.paint(faqs)
        }
    }

    private fun paintToolbarTitle() {
        val toolbarTitle = resources.getString(R.string.faqs_title)
        viewContextInject(ToolbarHandler::class.java)!!.changeToolbarTitle(toolbarTitle)
        viewContextInject(ToolbarHandler::class.java)!!.showBack(object : ToolbarCallback {
            override fun onBack() {
                onBackIntercept()
            }
        })
    }

    companion object {

        fun newInstance(): FaqsFragment {
            return FaqsFragment()
        }
    }
}
