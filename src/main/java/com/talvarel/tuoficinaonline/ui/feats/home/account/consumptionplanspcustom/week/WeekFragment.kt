/*
 * Drives the typical-week editing screen: it first loads the current contract, then loads the
 * typical week plan only if the contract's smart-product type is one of the two custom types, and
 * hands it to the view together with a per-day promoted-hours limit taken from the contract.
 * Saving sends the edited week through the interactor and shows either the success result or a
 * message chosen from the error code. Initial display and the view's retry both enter through
 * onBoarding, so the contract is always read before the plan. Back navigation clears inner
 * navigation and opens the account screen on a new stack.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.consumptionplanspcustom.week

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.ContractData
import com.talvarel.tuoficinaonline.domain.model.SmartProductPlanType
import com.talvarel.tuoficinaonline.domain.model.WeekDaysData
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser
import com.talvarel.tuoficinaonline.ui.base.BaseFragment
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler
import com.talvarel.tuoficinaonline.ui.feats.home.account.AccountFragment
import com.talvarel.tuoficinaonline.ui.feats.home.account.consumptionplanspcustom.week.WeekInteractor.Companion.CODE_NOT_CONNECTED
import com.talvarel.tuoficinaonline.ui.feats.home.account.consumptionplanspcustom.week.WeekInteractor.Companion.CODE_NO_CHANGE_IN_DATA
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator

class WeekFragment : BaseFragment<WeekView, WeekInteractor>() {

    override fun getInteractor() = WeekInteractor()

    override fun getFragmentView() = WeekView(object : WeekView.WeekListener {
        override fun onSaveChanges(weekDaysData: WeekDaysData) = saveTypicalWeek(weekDaysData)
        override fun onRetryLoadData() = onBoarding()
    })

    /**
     * Loading starts here and again whenever the view asks for a retry, each time showing the
     * loading state first.
     */
    override fun onViewCreated() = onBoarding()

    /**
     * Returning true consumes the back press; inner navigation is deselected before the stack is
     * replaced with the account screen.
     */
    override fun onBackIntercept(): Boolean {
        viewContextInject(ToolbarHandler::class.java).selectInnerNavigation(false)
        viewContextInject(ActivityNavigator::class.java).navigateNewStack(AccountFragment.newInstance())
        return true
    }

    /**
     * On success the view gets the command's result to show and reload; failures are mapped to a
     * message by handleSaveError.
     */
    private fun saveTypicalWeek(weekDaysData: WeekDaysData) {
        fragmentView.showLoading()
        interactor.saveTypicalWeekPlan(weekDaysData)
                .setOnCompleted {
                    fragmentView.showSuccessAndReload(it)
                }
                .setOnError {
                    handleSaveError(it)
                }
                .kommand()
    }

    /**
     * The contract must come first because both the plan-type check and the hour limit are derived
     * from it; a failure here shows the generic error, with no separate network case.
     */
    private fun onBoarding() {
        fragmentView.showLoading()
        interactor.getCurrentContract()
                .setOnCompleted {
                    onContract(it)
                }
                .setOnError {
                    fragmentView.showError()
                }
                .kommand()
    }

    private fun onContract(contract: ContractData) {
        val maxPromotedHourPerDay = getMaxHoursPromotedPerDay(contract)

        // For any other plan type, or missing curves, no plan request is made and the generic
        // error is shown.
        if (checkIsValidSpPlanType(contract)) {
            interactor.retrieveTypicalWeekPlan()
                    .setOnCompleted {
                        fragmentView.paintConsumptionPlan(it, contract.availableCurves.smartProduct, maxPromotedHourPerDay)
                    }
                    .setOnError {
                        handleError(it)
                    }
                    .kommand()
        } else {
            fragmentView.showError()
        }
    }

    private fun checkIsValidSpPlanType(data: ContractData): Boolean {
        fun isSpPlan(type: SmartProductPlanType?) =
                type == SmartProductPlanType.SMART_PRODUCT_CUSTOM_PROMOTED_HOURS ||
                        type == SmartProductPlanType.SMART_PRODUCT_CUSTOM_FREE_HOURS

        return with(data) {
            availableCurves != null && availableCurves.smartProduct != null && isSpPlan(availableCurves.smartProduct)
        }
    }

    /**
     * A custom smart product's own promotedHours wins; otherwise a default comes from the plan
     * type. For example, no custom product and SMART_PRODUCT_CUSTOM_FREE_HOURS gives 3,
     * PROMOTED_HOURS gives 10, and any other type or null curves leaves 0.
     */
    private fun getMaxHoursPromotedPerDay(contract: ContractData): Int {
        var hours = 0
        contract.run {
            if (customSmartProduct != null)
                hours = customSmartProduct.promotedHours
            else availableCurves?.smartProduct?.apply {
                hours = when (this) {
                    SmartProductPlanType.SMART_PRODUCT_CUSTOM_PROMOTED_HOURS -> 10
                    SmartProductPlanType.SMART_PRODUCT_CUSTOM_FREE_HOURS -> 3
                    else -> 0
                }

            }
        }
        return hours
    }

    /**
     * Used for plan loading: only CODE_NOT_CONNECTED gets the network error view, called with
     * true; every other code gets the generic error.
     */
    private fun handleError(throwable: Throwable) {
        when (CodeExceptionParser.codeParser(throwable)) {
            CODE_NOT_CONNECTED -> fragmentView.showErrorNetwork(true)
            else -> fragmentView.showError()
        }
    }

    /**
     * Unlike loading, the network error here is shown without the true argument, and other codes
     * go on to pick a save message.
     */
    private fun handleSaveError(throwable: Throwable) {
        val code = CodeExceptionParser.codeParser(throwable)
        if (code == CODE_NOT_CONNECTED)
            fragmentView.showErrorNetwork()
        else
            showSaveError(code)
    }

    /**
     * Only CODE_NO_CHANGE_IN_DATA has its own text; CODE_MAX_CHANGES_REACHED and any unknown code
     * share the generic save error string.
     */
    private fun showSaveError(errorCode: Int) {
        val resId = when (errorCode) {
            CODE_NO_CHANGE_IN_DATA -> R.string.week_save_comment_error_no_changes
            else -> R.string.week_save_comment_error
        }

        fragmentView.showSaveError(resId)
    }

    companion object {
        fun newInstance() = WeekFragment()
    }
}
