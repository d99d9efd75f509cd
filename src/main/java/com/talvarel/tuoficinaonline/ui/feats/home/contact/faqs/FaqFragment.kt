/*
 * Shows one frequently asked question as a detail screen. newInstance serializes the FaqData into
 * the argument bundle under ARGUMENT_FAQ, and loadArguments turns it back into faqData.
 * onViewCreated then sends a navigation event, switches the toolbar to inner navigation, uses the
 * question as the title and hands the data to FaqView. Leaving the screen goes through
 * onBackIntercept, which undoes the toolbar changes before navigating back.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.contact.faqs

import android.os.Bundle

import com.talvarel.tuoficinaonline.domain.model.FaqData
import com.talvarel.tuoficinaonline.instrument.Tracker
import com.talvarel.tuoficinaonline.support.instrument.SerializerUi
import com.talvarel.tuoficinaonline.ui.base.BaseFragment
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.talvarel.tuoficinaonline.ui.feats.ToolbarCallback
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator

class FaqFragment : BaseFragment<FaqView, BaseInteractor>() {

    companion object {
        private const val ARGUMENT_FAQ = "ARGUMENT_FAQ"
        fun newInstance(faqData: FaqData): FaqFragment {
            val fragment = FaqFragment()
            val bundle = Bundle()
            bundle.putString(ARGUMENT_FAQ, SerializerUi.serialize(faqData))
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set only in loadArguments; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var faqData: FaqData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    override fun loadArguments(bundle: Bundle) {
        faqData = SerializerUi.deserialize(bundle.getString(ARGUMENT_FAQ),
            FaqData::class.java)
    }

    override fun onViewCreated() {
        viewContextInject(Tracker::class.java)!!
            .sendNavigationTracking("Pregunta frecuente", "Contacto")
        viewContextInject(ToolbarHandler::class.java)!!.selectInnerNavigation(true)
        paintToolbarTitle()
        fragmentView.paint(faqData)
    }

    override fun getInteractor(): BaseInteractor = BaseInteractor.EMPTY_INTERACTOR

    override fun getFragmentView(): FaqView {
        return FaqView()
    }

    /**
     * Turns inner navigation off and resets the toolbar before navigating back, undoing what
     * onViewCreated set, and returns true in every case.
     */
    override fun onBackIntercept(): Boolean {
        viewContextInject(ToolbarHandler::class.java)!!.selectInnerNavigation(false)
        viewContextInject(ToolbarHandler::class.java)!!.resetToolbar()
        viewContextInject(ActivityNavigator::class.java)!!.navigateBack()
        return true
    }

    private fun paintToolbarTitle() {
        viewContextInject(ToolbarHandler::class.java)!!.changeToolbarTitle(faqData.question)
        // The toolbar back arrow runs the same onBackIntercept as the system back path, so both
        // exits restore the toolbar the same way.
        viewContextInject(ToolbarHandler::class.java)!!.showBack(object : ToolbarCallback {
            override fun onBack() {
                onBackIntercept()
            }
        })
    }
}
