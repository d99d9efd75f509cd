/*
 * Builds the plan screen with two tab pages, sends a navigation event, sets up the toolbar and
 * opens the tab chosen at creation. loadArguments puts the arguments into two fields.
 * onViewCreated then uses them in a fixed order: tracking, toolbar, pages, selected tab. Leaving
 * by the toolbar arrow or through onBackIntercept clears the inner-navigation mode and restarts
 * the stack on the account screen.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.consumptionplanspcustom

import android.os.Bundle
import androidx.fragment.app.Fragment

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.instrument.Tracker
import com.talvarel.tuoficinaonline.ui.base.BaseFragment
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.talvarel.tuoficinaonline.ui.feats.ToolbarCallback
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler
import com.talvarel.tuoficinaonline.ui.feats.home.account.AccountFragment
import com.talvarel.tuoficinaonline.ui.feats.home.account.consumptionplanspcustom.specialdays.SpecialDaysFragment
import com.talvarel.tuoficinaonline.ui.feats.home.account.consumptionplanspcustom.week.WeekFragment
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator

/**
 * Host of the custom smart-product plan: a typical-week tab and a special-days tab. Each tab loads
 * its own data, so the host runs on the empty interactor.
 */
class ConsumptionPlanSpCustomFragment : BaseFragment<ConsumptionPlanSpCustomView, BaseInteractor>() {

    companion object {
        private const val ARGUMENT_WEEK_HOURS = "ARGUMENT_WEEK_HOURS"
        private const val ARGUMENT_FROM_HOME = "ARGUMENT_FROM_HOME"

        /**
         * weekHours true opens the typical-week tab, false the special-days tab. fromHome is true
         * when a home-tab screen (dashboard, last invoice) sent the user here, false from the
         * account screen.
         */
        fun newInstance(weekHours: Boolean, fromHome: Boolean): ConsumptionPlanSpCustomFragment {
            val fragment = ConsumptionPlanSpCustomFragment()
            val arguments = Bundle()
            arguments.putBoolean(ARGUMENT_WEEK_HOURS, weekHours)
            arguments.putBoolean(ARGUMENT_FROM_HOME, fromHome)
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * These defaults match the getBoolean fallbacks, so without arguments the week tab opens and
     * tracking reports the account section.
     */
    private var weekHours: Boolean = true
    private var fromHome: Boolean = false

    override fun loadArguments(arguments: Bundle?) {
        // A null bundle leaves both defaults in place.
        arguments?.apply {
            weekHours = getBoolean(ARGUMENT_WEEK_HOURS, true)
            fromHome = getBoolean(ARGUMENT_FROM_HOME, false)
        }
    }

    override fun getInteractor(): BaseInteractor = BaseInteractor.EMPTY_INTERACTOR

    override fun getFragmentView(): ConsumptionPlanSpCustomView = ConsumptionPlanSpCustomView()

    override fun onViewCreated() {
        // The analytics group follows the section the user came from.
        viewContextInject(Tracker::class.java).sendNavigationTracking("Plan de consumo",
                if (fromHome) "Inicio" else "Cuenta")
        // fromHome is read only by the tracking call above; it does not change the exit route.
        paintToolbar()
        // The child fragment manager is used because the pages are nested inside this fragment.
        // The array order fixes the indexes that selectPage uses below, 0 for week and 1 for
        // special days, and the adapter must exist before a page is selected.
        fragmentView.paintPages(childFragmentManager,
                arrayOf<Fragment>(WeekFragment.newInstance(), SpecialDaysFragment.newInstance()),
                arrayOf(getString(R.string.consumption_plan_sp_custom_tab_week),
                        getString(R.string.consumption_plan_sp_custom_tab_special_days)))
        fragmentView.selectPage(if (weekHours) 0 else 1)
    }

    private fun paintToolbar() {
        val toolbarHandler = viewContextInject(ToolbarHandler::class.java)
        // Inner navigation makes the home activity hand back presses to onBackIntercept.
        toolbarHandler.selectInnerNavigation(true)
        toolbarHandler.changeToolbarTitle(getString(R.string.consumption_plan_sp_custom_title))
        // The arrow takes the same route as the back key, so both leave through onBackIntercept.
        toolbarHandler.showBack(object : ToolbarCallback {
            override fun onBack() {
                onBackIntercept()
            }
        })
    }

    /**
     * Same exit as the tabs' own: the account screen on a new stack.
     */
    override fun onBackIntercept(): Boolean {
        // Undoes the inner navigation switched on in paintToolbar before the account stack
        // replaces this screen.
        viewContextInject(ToolbarHandler::class.java).selectInnerNavigation(false)
        viewContextInject(ToolbarHandler::class.java).resetToolbar()
        viewContextInject(ActivityNavigator::class.java).navigateNewStack(AccountFragment.newInstance())
        // Returns true whatever the origin.
        return true
    }
}
