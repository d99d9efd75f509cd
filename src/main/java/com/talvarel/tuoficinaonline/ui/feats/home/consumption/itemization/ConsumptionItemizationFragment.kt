/*
 * Shows a monthly consumption itemization screen built from data handed over in its arguments, and
 * lets the user open an element's detail, edit the profile, or pick another month. The data
 * travels as a serialized string through newInstance and loadArguments and is held in one field
 * that later loads overwrite. The view's listener routes clicks to navigation, an advise dialog or
 * the month picker. A chosen month starts an asynchronous load through the interactor, whose
 * result or error is then painted into the view.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.consumption.itemization

import android.os.Bundle

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.ItemizationElementData
import com.talvarel.tuoficinaonline.domain.model.ItemizationProfileData
import com.talvarel.tuoficinaonline.instrument.Tracker
import com.talvarel.tuoficinaonline.support.DateUtils
import com.talvarel.tuoficinaonline.support.customviews.monthdatepicker.MonthYearPickerDialogFragment
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser
import com.talvarel.tuoficinaonline.support.instrument.SerializerUi
import com.talvarel.tuoficinaonline.support.ui.dialog.showConsumptionItemizationAdviseDialog
import com.talvarel.tuoficinaonline.ui.base.BaseFragment
import com.talvarel.tuoficinaonline.ui.feats.home.itemization.detail.ItemizationDetailContentActivity
import com.talvarel.tuoficinaonline.ui.feats.home.itemization.wizard.ProfileWizardActivity
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator

import java.util.Calendar
import java.util.Date

class ConsumptionItemizationFragment : BaseFragment<ConsumptionItemizationView, ConsumptionItemizationInteractor>() {

    companion object {
        private const val ARGUMENT_CONSUMPTION_ITEMIZATION = "ARGUMENT_CONSUMPTION_ITEMIZATION"

        fun newInstance(itemizationProfileData: ItemizationProfileData): ConsumptionItemizationFragment {
            val fragment = ConsumptionItemizationFragment()
            val arguments = Bundle()
            // The model is stored as a string produced by SerializerUi, so loadArguments must read
            // it back with the same key and class.
            arguments.putString(ARGUMENT_CONSUMPTION_ITEMIZATION, SerializerUi.serialize(itemizationProfileData))
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Set first from the arguments, then replaced by each successful month load; it is read by the
     * resume repaint, the detail bundle and the picker bounds.
     */
    private lateinit var itemizationProfileData: ItemizationProfileData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    override fun loadArguments(arguments: Bundle) {
        itemizationProfileData = SerializerUi.deserialize(arguments.getString(ARGUMENT_CONSUMPTION_ITEMIZATION),
                ItemizationProfileData::class.java)
    }

    override fun getInteractor() = ConsumptionItemizationInteractor()

    override fun getFragmentView(): ConsumptionItemizationView {

        // Flat-rate or smart-product contracts switch the screen to kWh-only figures.
        return ConsumptionItemizationView(interactor.isFlatRateContract() || interactor.isSmartProductContract(),
                object : ConsumptionItemizationView.ConsumptionItemizationListener {
                    override fun onConsumptionAdvise() {
                        context?.let { showConsumptionItemizationAdviseDialog(it) }
                    }

                    override fun onItemSelected(itemizationElementData: ItemizationElementData) {
                        // The detail screen receives the period bounds, the month shown, the
                        // chosen element's id and the profile percentage.
                        val bundle = ItemizationDetailContentActivity.getBundleExtra(itemizationProfileData.startDate,
                                itemizationProfileData.endDate, itemizationProfileData.currentDate,
                                itemizationElementData.id, itemizationProfileData.profilePercent)
                        // Both navigation calls use activity!!, which throws if the fragment is no
                        // longer attached.
                        viewContextInject(AppNavigator::class.java)
                                .navigateTo(ItemizationDetailContentActivity::class.java, activity!!, bundle)
                    }

                    override fun onDateSelected() {
                        showChangeDate()
                    }

                    override fun onChangeProfile() {
                        viewContextInject(AppNavigator::class.java).navigateTo(ProfileWizardActivity::class.java, activity!!)
                    }

                })
    }

    override fun onResume() {
        super.onResume()
        // Repaints from the field on every resume, so after a date change the last loaded data
        // is shown again.
        paintItems(itemizationProfileData)
    }

    private fun loadItems(date: Date) {
        fragmentView.showLoading()

        // The completion handler stores the new data before painting, so later resumes and picker
        // openings use the loaded month; paintItems also hides the loading indicator.
        interactor.getItemization(date)
                .setOnCompleted { items ->
                    itemizationProfileData = items
                    paintItems(items)
                }.setOnError { e -> showError(e) }.kommand()
    }

    private fun paintItems(items: ItemizationProfileData) {
        fragmentView.paint(items)
        fragmentView.hideLoading()
    }

    private fun showError(e: Throwable) {
        fragmentView.hideLoading()
        // 1: no connectivity, 3: no periods available
        when (CodeExceptionParser.codeParser(e)) {
            1 -> fragmentView.showError(R.string.error_not_connected, R.drawable.ic_no_connectivity_error)
            3 -> fragmentView.showNotPeriods()
            else -> fragmentView.showError(R.string.error, R.drawable.ic_error)
        }
    }

    private fun showChangeDate() {
        val currentDate = itemizationProfileData.currentDate
        val minDate = itemizationProfileData.startDate.time
        val maxDate = itemizationProfileData.endDate.time
        // The picker opens on the month and year shown and is limited to the range from startDate
        // to endDate, given in milliseconds.
        val monthYearPickerDialogFragment = MonthYearPickerDialogFragment
                .getInstance(DateUtils.getMonth(currentDate), DateUtils.getYear(currentDate), minDate, maxDate)

        monthYearPickerDialogFragment.setOnDateSetListener { year, monthOfYear ->
            changeDate(year, monthOfYear)
        }

        monthYearPickerDialogFragment.show(fragmentManager!!, null)
    }

    private fun changeDate(year: Int, month: Int) {
        // Records the chosen month and year as an analytics event before loading.
        viewContextInject(Tracker::class.java).sendEventTracking("Interaccion",
                "Detalle de electrodom\u00e9stico cambio de fecha", "$month-$year")

        var itemizationProfileData = this.itemizationProfileData
        val calendar = Calendar.getInstance()
        // The day is set to 1 so the date points at the chosen month, while the time of day stays
        // as taken from the current clock.
        calendar.set(year, month, 1)
        itemizationProfileData = itemizationProfileData.copy(currentDate = calendar.time)
        // The field is replaced only once the chosen month's data has loaded.
        loadItems(itemizationProfileData.currentDate)
    }
}
