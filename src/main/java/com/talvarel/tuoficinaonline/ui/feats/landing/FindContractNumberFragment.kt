/*
 * Shows a static help screen about the contract number that loads no data. Its view's back button
 * goes back through the activity navigator, and once the view exists the fragment sends one
 * navigation tracking event with a screen and group name.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing

import android.os.Bundle
import com.talvarel.tuoficinaonline.instrument.Tracker
import com.talvarel.tuoficinaonline.ui.base.BaseFragment
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator

class FindContractNumberFragment : BaseFragment<FindContractNumberView, BaseInteractor>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    /**
     * The empty interactor is enough here because the fragment runs no commands.
     */
    override fun getInteractor(): BaseInteractor =
        BaseInteractor.EMPTY_INTERACTOR

    override fun getFragmentView(): FindContractNumberView =
        FindContractNumberView(onBack = {
            viewContextInject<ActivityNavigator>().navigateBack()
        })

    override fun onViewCreated() {
        viewContextInject<Tracker>().sendNavigationTracking(screen = "Explicaci\u00f3n n\u00famero contrato",
                                                            group = "Acceso")
    }

    companion object {
        fun newInstance() = FindContractNumberFragment()
    }

}
