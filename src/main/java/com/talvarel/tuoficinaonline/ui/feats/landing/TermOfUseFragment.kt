/*
 * Shows the terms-of-use screen with no interactor logic. It sends a navigation tracking event
 * once the view is created, and its view's back action navigates back through the activity
 * navigator.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing

import android.os.Bundle

import com.talvarel.tuoficinaonline.instrument.Tracker
import com.talvarel.tuoficinaonline.ui.base.BaseFragment
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator

class TermOfUseFragment: BaseFragment<TermOfUseView, BaseInteractor>(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }
    override fun onViewCreated() {
        viewContextInject<Tracker>().sendNavigationTracking("Condiciones de uso", "Acceso")
    }
    /**
     * The screen makes no requests, so the shared empty interactor is enough.
     */
    override fun getInteractor(): BaseInteractor = BaseInteractor.EMPTY_INTERACTOR

    /**
     * The lambda becomes the view's back action.
     */
    override fun getFragmentView(): TermOfUseView = TermOfUseView { viewContextInject<ActivityNavigator>().navigateBack() }

    companion object {
        fun newInstance(): TermOfUseFragment = TermOfUseFragment()
    }
}
