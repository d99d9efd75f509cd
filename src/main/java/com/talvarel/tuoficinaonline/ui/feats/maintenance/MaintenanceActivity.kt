/*
 * Presents the maintenance screen: on a fresh start it reads the message extra, passes it to
 * MaintenanceView for display and sends a navigation tracking event. The view's retry callback
 * replaces the whole task stack with LandingActivity, flagged as coming from maintenance.
 */
package com.talvarel.tuoficinaonline.ui.feats.maintenance

import android.os.Bundle
import com.talvarel.tuoficinaonline.instrument.Tracker
import com.talvarel.tuoficinaonline.ui.base.BaseActivity
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator

private const val MAINTENANCE_MESSAGE: String = "MAINTENANCE_MESSAGE"

class MaintenanceActivity : BaseActivity<MaintenanceView, BaseInteractor>() {

    override fun onCreated(savedInstanceState: Bundle?) {
        // Runs only when there is no saved state, so a recreated activity neither repaints the
        // message nor tracks the visit again.
        savedInstanceState ?: let {
            // A missing extra becomes an empty string, which the view swaps for its default text.
            val maintenanceMessage: String = intent.getStringExtra(MAINTENANCE_MESSAGE) ?: ""
            view.paintMaintenanceMessage(maintenanceMessage)

            onBoarding()
        }

    }

    override fun getView(): MaintenanceView {
        return MaintenanceView {
            redirectToLanding()
        }
    }

    override fun getInteractor(): BaseInteractor {
        return BaseInteractor.EMPTY_INTERACTOR
    }

    private fun redirectToLanding() {
        viewContextInject(AppNavigator::class.java)
            .navigateNewStackTo(LandingActivity::class.java, LandingActivity.redirectFromMaintenance())

    }

    private fun onBoarding() {
        viewContextInject(Tracker::class.java).sendNavigationTracking(
            "Mantenimiento",
            "Acceso"
        )
    }
}
