/*
 * Runs the special-days screen by first loading the current contract, then going on only when its
 * smart product is one of the two custom plan types. It then fetches the special-days plan and
 * paints it together with a per-day promoted-hours limit. The view reports user actions through a
 * listener: a date click opens a picker whose result goes back as dd/MM/yyyy text, a save sends
 * the list to the interactor, and a retry repeats the whole load. Each request shows loading first
 * and ends in a paint, success or error call on the view. Interactor error codes choose the
 * message shown.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.consumptionplanspcustom.specialdays

import android.widget.DatePicker

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.ContractData
import com.talvarel.tuoficinaonline.domain.model.SmartProductPlanType
import com.talvarel.tuoficinaonline.domain.model.SpecialDayData
import com.talvarel.tuoficinaonline.domain.model.SpecialDaysPlanData
import com.talvarel.tuoficinaonline.support.customviews.monthdatepicker.DatePickerFragment
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser
import com.talvarel.tuoficinaonline.ui.base.BaseFragment
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler
import com.talvarel.tuoficinaonline.ui.feats.home.account.AccountFragment
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator
import com.dordarel.kommander.Response

class SpecialDaysFragment : BaseFragment<SpecialDaysView, SpecialDaysInteractor>() {

    companion object {

        fun newInstance(): SpecialDaysFragment {
            return SpecialDaysFragment()
        }
    }

    override fun getInteractor(): SpecialDaysInteractor {
        return SpecialDaysInteractor()
    }

    override fun getFragmentView(): SpecialDaysView {
        // Retry restarts from the contract load, not just the plan fetch, because the plan type
        // and hour limit both come from the contract.
        return SpecialDaysView(object : SpecialDaysView.SpecialDaysListener {

            override fun onDatePickerClicked(numDay: Int) {
                showDatePicker(numDay)
            }

            override fun onSaveChanges(specialDayDataList: List<SpecialDayData>) {
                // Copied into a mutable list because the interactor's save takes MutableList.
                saveSpecialDays(specialDayDataList.toMutableList())
            }

            override fun onRetryLoadData() {
                onBoarding()
            }
        })
    }

    private fun saveSpecialDays(specialDayDataList: MutableList<SpecialDayData>) {
        // Loading is shown before the request; success repaints the view from the plan the save
        // returns, so no separate fetch follows.
        fragmentView.showLoading()
        interactor.saveSpecialDaysPlan(specialDayDataList)
            .setOnCompleted(object : Response.OnCompleted<SpecialDaysPlanData> {
                override fun onCompleted(data: SpecialDaysPlanData) {
                    fragmentView.showSuccessAndReload(data)
                }

            })
            .setOnError(object : Response.OnError {
                override fun onError(e: Throwable) {
                    handleSaveError(e)
                }

            })
            .kommand()
    }

    override fun onViewCreated() {
        onBoarding()
    }

    /**
     * A contract failure always shows the generic error, because getCurrentContract rethrows
     * ContractException without mapping it to a network code.
     */
    private fun onBoarding() {
        fragmentView.showLoading()
        interactor.getCurrentContract()
            .setOnCompleted(object : Response.OnCompleted<ContractData> {
                override fun onCompleted(data: ContractData) {
                    onContract(data)
                }

            })
            .setOnError(object : Response.OnError {
                override fun onError(e: Throwable) {
                    fragmentView.showError()
                }

            })
            .kommand()
    }

    /**
     * Only the not-connected code goes to the network error; every other code, including
     * CODE_MAX_CHANGES_REACHED, ends in showSaveError.
     */
    private fun handleSaveError(error: Throwable) {
        val errorCode = CodeExceptionParser.codeParser(error)
        when (errorCode) {
            SpecialDaysInteractor.CODE_NOT_CONNECTED -> {
                fragmentView.showErrorNetwork()
            }
            else -> {
                showSaveError(errorCode)
            }
        }
    }

    private fun showSaveError(errorCode: Int) {
        // Picks a string resource id; codes without their own text, such as
        // CODE_MAX_CHANGES_REACHED (3), fall to the generic message.
        val message = when (errorCode) {
            SpecialDaysInteractor.CODE_NO_CHANGE_IN_DATA -> {
                R.string.special_days_save_comment_error_no_changes
            }
            SpecialDaysInteractor.CODE_EXISTING_DAYS_IN_DATA -> {
                R.string.special_days_save_comment_error_existing_days_in_data
            }
            else -> {
                R.string.special_days_save_comment_error
            }
        }
        fragmentView.showSaveError(message)
    }

    private fun showDatePicker(numDay: Int) {
        DatePickerFragment.newInstance(object : android.app.DatePickerDialog.OnDateSetListener {
            // The picker's month is zero-based, so day 5 and month 0 give "05/01/" plus the year,
            // and numDay tells the view which entry gets that text.
            override fun onDateSet(picker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                // +1 because january is zero
                val selectedDate =
                    getTwoDigitFormatDate(dayOfMonth) + "/" + getTwoDigitFormatDate(month + 1) + "/" + year
                fragmentView.setDateSelected(numDay, selectedDate)
            }
        }).show(fragmentManager!!, "datePicker")
    }

    /**
     * The "00" pattern pads to at least two digits, so 5 becomes "05" and 12 stays "12".
     */
    private fun getTwoDigitFormatDate(number: Int): String {
        val decimalFormat = java.text.DecimalFormat("00")
        return decimalFormat.format(number)
    }

    private fun onContract(contract: ContractData) {
        // Computed before the validity check, so it is discarded when the plan type is rejected.
        val maxHoursPromoted: Int = getMaxHoursPromotedPerDay(contract)

        // Any other plan type shows the generic error without asking for the plan at all.
        if (checkIsValidSpPlanType(contract)) {
            interactor.retrieveSpecialDaysPlan()
                .setOnCompleted(object :
                    Response.OnCompleted<SpecialDaysPlanData> {
                    override fun onCompleted(data: SpecialDaysPlanData) {
                        fragmentView.paintSpecialDaysPlan(
                            data,
                            contract.availableCurves.smartProduct,
                            maxHoursPromoted
                        )
                    }

                }).setOnError(object : Response.OnError {
                    override fun onError(e: Throwable) {
                        handleError(e)
                    }

                }).kommand()
        } else {
            fragmentView.showError()
        }
    }

    /**
     * This method returns the maximum hours promoted for the specified contract
     */
    private fun getMaxHoursPromotedPerDay(contract: ContractData): Int {
        // A custom smart product's promotedHours wins over the plan-type defaults; with no custom
        // product a custom-free-hours plan gives 3, a custom-promoted-hours plan 10, and missing
        // curves give 0.
        val maxHoursPromoted: Int
        maxHoursPromoted = if (contract.customSmartProduct != null) {
            contract.customSmartProduct.promotedHours
        } else if (contract.availableCurves != null && contract.availableCurves.smartProduct != null) {
            when (contract.availableCurves.smartProduct) {
                SmartProductPlanType.SMART_PRODUCT_CUSTOM_PROMOTED_HOURS -> 10
                SmartProductPlanType.SMART_PRODUCT_CUSTOM_FREE_HOURS -> 3
                else -> 0
            }
        } else {
            0
        }

        return maxHoursPromoted
    }

    /**
     * This method checks the contract is valid to show this view
     */
    private fun checkIsValidSpPlanType(contract: ContractData): Boolean {
        // A missing availableCurves or smartProduct counts as invalid rather than failing.
        return if (contract.availableCurves == null || contract.availableCurves.smartProduct == null) {
            false
        } else {
            when (contract.availableCurves.smartProduct) {
                SmartProductPlanType.SMART_PRODUCT_CUSTOM_PROMOTED_HOURS,
                SmartProductPlanType.SMART_PRODUCT_CUSTOM_FREE_HOURS -> {
                    true
                }
                else -> {
                    false
                }
            }
        }
    }


    /**
     * Handles plan retrieval failures; unlike the save path it passes true to showErrorNetwork.
     */
    private fun handleError(error: Throwable) {
        if (CodeExceptionParser.codeParser(error) == SpecialDaysInteractor.CODE_NOT_CONNECTED) {
            fragmentView.showErrorNetwork(true)
        } else {
            fragmentView.showError()
        }
    }

    override fun onBackIntercept(): Boolean {
        // Resets the toolbar's inner navigation, then replaces the stack with the account screen;
        // returning true marks the back press as handled.
        viewContextInject(ToolbarHandler::class.java).selectInnerNavigation(false)
        viewContextInject(ActivityNavigator::class.java).navigateNewStack(AccountFragment.newInstance())
        return true
    }

}
