/*
 * Shows one month of itemization details and lets the user move between months. loadArguments
 * fills the id, the date bounds, the current date and the profile percent. onViewCreated then
 * calls loadItems, which shows loading, paints the date and asks the interactor for that month's
 * elements. When they arrive, it paints them and decides whether to show the profile reminder. The
 * view's listener sends its events back here: opening a month-year picker limited to
 * minDate..maxDate, opening the profile wizard, saving the reminder preference, or finishing the
 * activity.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.itemization.detail

import android.os.Bundle

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.ItemizationElementData
import com.talvarel.tuoficinaonline.instrument.Tracker
import com.talvarel.tuoficinaonline.support.DateUtils
import com.talvarel.tuoficinaonline.support.customviews.monthdatepicker.MonthYearPickerDialog
import com.talvarel.tuoficinaonline.support.customviews.monthdatepicker.MonthYearPickerDialogFragment
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser
import com.talvarel.tuoficinaonline.ui.base.BaseFragment
import com.talvarel.tuoficinaonline.ui.feats.home.itemization.wizard.ProfileWizardActivity
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator
import com.dordarel.kommander.Response

import java.util.Calendar
import java.util.Date

class ItemizationDetailFragment : BaseFragment<ItemizationDetailView, ItemizationDetailInteractor>() {

    private lateinit var selectedId: String
    /**
     * currentDate changes on every month selection, while minDate and maxDate stay as passed in
     * the arguments.
     */
    internal lateinit var maxDate: Date
    internal lateinit var minDate: Date
    internal lateinit var currentDate: Date
    private var profilePercent: Double = 0.toDouble()

    override fun getInteractor(): ItemizationDetailInteractor = ItemizationDetailInteractor()

    override fun getFragmentView(): ItemizationDetailView {
        // The view reports user actions through this listener, and the fragment turns each one
        // into interactor work or navigation.
        return ItemizationDetailView(object : ItemizationDetailView.ItemizationDetailListener {
            override fun saveRememberItemizationProfile() {
                interactor.saveShouldRememberUpdateProfileTime().kommand()
            }

            override fun onCompleteProfile() {
                navigateToProfile()
            }

            override fun onDateSelected() {
                // The picker starts on the month and year of currentDate and receives the bounds
                // as epoch milliseconds.
                val dialogCalendar = MonthYearPickerDialogFragment.getInstance(DateUtils.getMonth(currentDate), DateUtils.getYear(currentDate), minDate.time, maxDate.time)
                dialogCalendar.setOnDateSetListener(object : MonthYearPickerDialog.OnDateSetListener {
                    override fun onDateSet(year: Int, monthOfYear: Int) {
                        changeDate(year, monthOfYear)
                    }
                })
                // The not-null assertion throws if the fragment is not attached when the user taps
                // the date.
                dialogCalendar.show(fragmentManager!!, null)
            }

            override fun onClose() {
                activity?.finish()
            }
        })
    }

    internal fun navigateToProfile() {
        val bundleExtra = ProfileWizardActivity.getBundleExtra(true)
        viewContextInject(AppNavigator::class.java).navigateTo(ProfileWizardActivity::class.java, activity, bundleExtra)
    }

    internal fun changeDate(year: Int, month: Int) {
        // The event label is the month, a dash, then the year, with the month exactly as the
        // picker returned it.
        viewContextInject(Tracker::class.java).sendEventTracking("Interaccion", "Detalle de electrodoméstico cambio de fecha", month.toString() + "-" + year)
        val calendar = Calendar.getInstance()
        // Calendar counts months from 0, and day 1 pins the date to the start of that month. The
        // time of day stays the current time.
        calendar.set(year, month, 1)
        currentDate = calendar.time
        // Reloading shows loading again and repaints both the date and the list for the new month.
        loadItems()
    }

    override fun onViewCreated() {
        loadItems()
    }

    private fun loadItems() {
        fragmentView.showLoading()
        // The date is painted before the request returns, so it updates even if loading fails.
        fragmentView.paintDate(currentDate)
        interactor.getItemizationDetails(currentDate).setOnCompleted(Response.OnCompleted<List<ItemizationElementData>> { elements ->
            showRememberUpdateItemizationProfile()
            // Cards use the flat-rate layout when either a flat-rate or a smart-product contract
            // is active.
            fragmentView.paint(selectedId, elements, (interactor.isFlatRateContract() || interactor.isSmartProductContract()))
        }).setOnError(Response.OnError { showError(it) })
                .kommand()
    }

    private fun showRememberUpdateItemizationProfile() {
        // A profile percent of 1.0 means the profile is fully completed
        if (profilePercent == 1.0) {
            // Complete and incomplete profiles read separate stored flags. Both show or hide the
            // reminder the same way.
            interactor.getShouldRememberUpdateItemizationProfileComplete()
                    .setOnCompleted(Response.OnCompleted { shouldRemember ->
                        if (shouldRemember)
                            fragmentView.showRememberDescription(profilePercent)
                        else
                            fragmentView.hideRememberAdvice()

                    }).kommand()
        } else {
            interactor.getShouldRememberUpdateItemizationProfileIncomplete()
                    .setOnCompleted(Response.OnCompleted { shouldRemember ->
                        if (shouldRemember)
                            fragmentView.showRememberDescription(profilePercent)
                        else
                            fragmentView.hideRememberAdvice()
                    }).kommand()
        }
    }

    private fun showError(e: Throwable) {
        fragmentView.hideLoading()
        // Parser code 1 gets the not-connected message and icon, and every other code gets the
        // generic error.
        when (CodeExceptionParser.codeParser(e)) {
            1 ->
                fragmentView.showError(R.string.error_not_connected, R.drawable.ic_no_connectivity_error)
            else ->
                fragmentView.showError(R.string.error, R.drawable.ic_error)
        }
    }

    override fun loadArguments(bundle: Bundle) {
        // ARG_MIN_DATE, ARG_MAX_DATE, ARG_CURRENT_DATE and PROFILE_PERCENT must all be present,
        // because the non-null casts throw otherwise.
        selectedId = bundle.getString(ARG_ID, "")
        minDate = bundle.getSerializable(ARG_MIN_DATE) as Date
        maxDate = bundle.getSerializable(ARG_MAX_DATE) as Date
        currentDate = bundle.getSerializable(ARG_CURRENT_DATE) as Date
        profilePercent = bundle.getSerializable(PROFILE_PERCENT) as Double
    }

    companion object {
        private const val PROFILE_PERCENT  = "PROFILE_PERCENT"
        private const val ARG_ID = "ARG_ID"
        private const val ARG_MIN_DATE = "ARG_MIN_DATE"
        private const val ARG_MAX_DATE = "ARG_MAX_DATE"
        private const val ARG_CURRENT_DATE = "ARG_CURRENT_DATE"

        /**
         * The argument keys written here must match those read in loadArguments. They differ from
         * the activity's extra keys, so values pass through the activity explicitly.
         */
        fun newInstance(minDate: Date, maxDate: Date, currentDate: Date, id: String, profilePercent: Double): ItemizationDetailFragment {
            val fragment = ItemizationDetailFragment()
            val bundle = Bundle()
            bundle.run {
                putString(ARG_ID, id)
                putSerializable(ARG_MIN_DATE, minDate)
                putSerializable(ARG_MAX_DATE, maxDate)
                putSerializable(ARG_CURRENT_DATE, currentDate)
                putSerializable(PROFILE_PERCENT, profilePercent)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
