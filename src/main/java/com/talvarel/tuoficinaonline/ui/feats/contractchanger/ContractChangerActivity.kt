/*
 * Lets the user pick a contract. On a fresh start it clears the current contract, then asks the
 * interactor whether to show the searchable list. The answer routes to ContractsComplexFragment or
 * ContractsFragment with no back stack. The view's logout footer opens a close-session dialog.
 * Confirming runs the logout Kommand, and once it completes onLogout tracks the event, clears the
 * tracker and opens the landing welcome screen on a new stack.
 */
package com.talvarel.tuoficinaonline.ui.feats.contractchanger

import android.os.Bundle
import com.talvarel.tuoficinaonline.instrument.Tracker
import com.talvarel.tuoficinaonline.support.ui.dialog.showCloseSessionDialog
import com.talvarel.tuoficinaonline.ui.base.BaseActivity
import com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.complex.ContractsComplexFragment
import com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.simple.ContractsFragment
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator

class ContractChangerActivity : BaseActivity<ContractChangerView, ContractChangerInteractor>() {

    override fun onCreated(savedInstanceState: Bundle?) {
        // Skipped on recreation, so rotating the screen neither clears the chosen contract nor
        // navigates again.
        if (savedInstanceState == null) {
            onBoarding()
        }
    }

    override fun getView(): ContractChangerView = ContractChangerView({
        showCloseSessionDialog(this) { interactor.logout().setOnCompleted { onLogout() }.kommand() }
    })

    internal fun onLogout(){
        viewContextInject(Tracker::class.java).sendEventTracking("Interaccion","Logout","")
        viewContextInject(Tracker::class.java).clearTracker()
        viewContextInject(AppNavigator::class.java).navigateNewStackTo(LandingActivity::class.java,
            LandingActivity.redirectToWelcome())
    }

    override fun getInteractor(): ContractChangerInteractor = ContractChangerInteractor()

    private fun onBoarding() {
        interactor.clearCurrentContract().kommand()
        // true selects the search fragment, false the plain contract list.
        interactor.showContractSearchList().setOnCompleted { if (it) navigateToContractSearch() else navigateToContract() }.kommand()
    }

    private fun navigateToContract() {
        viewContextInject(ActivityNavigator::class.java).navigateNoStack(ContractsFragment.newInstance())
    }

    private fun navigateToContractSearch() {
        viewContextInject(ActivityNavigator::class.java).navigateNoStack(ContractsComplexFragment.newInstance())
    }
}
