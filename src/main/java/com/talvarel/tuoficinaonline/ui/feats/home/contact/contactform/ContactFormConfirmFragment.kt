/*
 * Shows the contact form confirmation screen with no options menu and no interactor logic, logs a
 * navigation event when its view is created, and switches the toolbar to inner navigation with the
 * contact form title and a back button. Toolbar back and system back both go through
 * onBackIntercept, which undoes the toolbar changes before leaving.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.contact.contactform

import android.os.Bundle

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.instrument.Tracker
import com.talvarel.tuoficinaonline.ui.base.BaseFragment
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator

class ContactFormConfirmFragment : BaseFragment<ContactFormConfirmView, BaseInteractor>() {


    override fun getFragmentView(): ContactFormConfirmView {
        return ContactFormConfirmView()
    }

    override fun getInteractor(): BaseInteractor {
        return BaseInteractor.EMPTY_INTERACTOR
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    override fun onViewCreated() {
        viewContextInject(Tracker::class.java)
                .sendNavigationTracking("Formulario contacto confirmación", "Contacto")

        viewContextInject(ToolbarHandler::class.java).selectInnerNavigation(true)
        paintToolbarTitle()
    }

    /**
     * Inner navigation is turned off and the toolbar reset before navigating back, so the previous
     * screen starts from a default toolbar. Returns true in every case.
     */
    override fun onBackIntercept(): Boolean {
        viewContextInject(ToolbarHandler::class.java).selectInnerNavigation(false)
        viewContextInject(ToolbarHandler::class.java).resetToolbar()
        viewContextInject(ActivityNavigator::class.java).navigateBack()
        return true
    }

    private fun paintToolbarTitle() {
        val title = resources.getString(R.string.contact_form_title)
        viewContextInject(ToolbarHandler::class.java).changeToolbarTitle(title)
        viewContextInject(ToolbarHandler::class.java).showBack {
            onBackIntercept()
        }
    }

    companion object {
        internal fun newInstance(): ContactFormConfirmFragment {
            val fragment = ContactFormConfirmFragment()
            return fragment
        }
    }
}
