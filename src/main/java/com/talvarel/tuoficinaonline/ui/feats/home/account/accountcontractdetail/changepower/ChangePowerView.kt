/*
 * Shows a form for requesting a change to two power values, lets the user pick new values from
 * spinners and sends them through ChangePowerListener. setUpView must run first: it sets
 * powerValueMax, builds the list of selectable power steps, binds every lateinit widget and wires
 * the listeners. The caller then supplies current data through paintActualPowersValue and
 * setSelectionPowersValuesSpinner. Edit toggles and spinner picks update shared state that
 * configChangePowerButton reads to decide whether sending is allowed. A confirmed send hands
 * nullable values to the listener, and the showResult methods swap the form for a feedback panel.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountcontractdetail.changepower

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.talvarel.tuoficinaonline.BuildConfig
import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.support.StringUtils
import com.talvarel.tuoficinaonline.support.extensions.round
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView
import com.talvarel.tuoficinaonline.ui.feats.FeedbackDelegate

/**
 * The listener receives the request; the base class inflates change_power_fragment and calls
 * setUpView with the inflated view.
 */
class ChangePowerView(private val listener: ChangePowerListener) :
        BaseFragmentView(R.layout.change_power_fragment) {

    private lateinit var btChangePower: Button
    private lateinit var etComment: EditText
    private lateinit var tvRateValue: TextView
    private lateinit var tvActualPower1Value: TextView
    private lateinit var tvActualPower2Value: TextView
    private lateinit var spPower1Values: Spinner
    private lateinit var spPower2Values: Spinner
    private lateinit var clChangePower: ConstraintLayout
    private lateinit var clContentEditPower1: ConstraintLayout
    private lateinit var clContentEditPower2: ConstraintLayout
    private lateinit var clLoading: ConstraintLayout
    private lateinit var tvInfoPower1: TextView
    private lateinit var tvInfoPower2: TextView
    private lateinit var tvHeaderInfo: TextView
    private lateinit var ibInfoPower1: ImageButton
    private lateinit var ibInfoPower2: ImageButton
    private lateinit var ibEditPower1: ImageButton
    private lateinit var ibEditPower2: ImageButton
    private lateinit var tvResultTitle: TextView
    private lateinit var tvResultComment: TextView
    private lateinit var ivResult: ImageView

    private lateinit var feedbackDelegate: FeedbackDelegate

    /**
     * Lowest selectable power in kW, which is also the first step of the spinner list.
     */
    private val POWER_VALUE_MIN = 0.1
    private val POWER_VALUE_MAX_ML = 14.9
    private val POWER_VALUE_MAX_COR = 10.0

    /**
     * Stays 0.0 until setUpView picks the flavor-specific maximum, and both the list building and
     * getRoundedValues depend on it.
     */
    private var powerValueMax: Double = 0.0

    /**
     * Updated by the spinner callbacks with the list value at the chosen position.
     */
    private var selectedPower1Value: Double = 0.0
    private var selectedPower2Value: Double = 0.0

    /**
     * Current values stored by setSelectionPowersValuesSpinner, so configChangePowerButton can
     * tell whether the user has picked a different one.
     */
    private var actualPowerValueSaved1: Double = 0.0
    private var actualPowerValueSaved2: Double = 0.0

    /**
     * Parallel lists: the label at index n describes the number at index n, and both spinners rely
     * on this to map a position back to a value.
     */
    private var listPowerValuesString = ArrayList<String>()
    private var listPowerValues = ArrayList<Double>()

    /**
     * Flipped by each tap on the matching edit button; only a power whose flag is true is compared
     * for enabling and sent.
     */
    private var power1IsEditing: Boolean = false
    private var power2IsEditing: Boolean = false


    override fun setUpView(view: View) {
        // The upper power limit depends on the build flavor
        powerValueMax = if (BuildConfig.FLAVOR == "ml") POWER_VALUE_MAX_ML else POWER_VALUE_MAX_COR

        // Must follow the powerValueMax assignment, because with a maximum of 0.0 the loop never
        // runs and both lists stay empty.
        initPowerValuesList()
        clChangePower = view.findViewById(R.id.change_power_fragment_content)
        btChangePower = view.findViewById(R.id.change_power_fragment_send)
        etComment = view.findViewById(R.id.change_power_fragment_doubt_edittext)
        tvRateValue = view.findViewById(R.id.change_power_fragment_actual_rate_value)
        tvActualPower1Value = view.findViewById(R.id.change_power_fragment_actual_power_value_1)
        tvActualPower2Value = view.findViewById(R.id.change_power_fragment_actual_power_value_2)
        spPower1Values = view.findViewById(R.id.change_power_fragment_spinner_values_1)
        spPower2Values = view.findViewById(R.id.change_power_fragment_spinner_values_2)
        clLoading = view.findViewById(R.id.cl_loading)
        ivResult = view.findViewById(R.id.layout_feedback_image)
        tvResultTitle = view.findViewById(R.id.layout_feedback_title)
        tvResultComment = view.findViewById(R.id.layout_feedback_description)
        ibInfoPower1 = view.findViewById(R.id.change_power_fragment_info_button_1)
        ibInfoPower2 = view.findViewById(R.id.change_power_fragment_info_button_2)
        ibEditPower1 = view.findViewById(R.id.change_power_fragment_edit_button_1)
        ibEditPower2 = view.findViewById(R.id.change_power_fragment_edit_button_2)
        tvInfoPower1 = view.findViewById(R.id.change_power_fragment_info_power_1)
        tvInfoPower2 = view.findViewById(R.id.change_power_fragment_info_power_2)
        tvHeaderInfo = view.findViewById(R.id.change_power_fragment_header_info)
        clContentEditPower1 = view.findViewById(R.id.change_power_fragment_edit_power_content_1)
        clContentEditPower2 = view.findViewById(R.id.change_power_fragment_edit_power_content_2)
        feedbackDelegate = FeedbackDelegate(view)
        // On retry the feedback panel is hidden and the form is shown again.
        feedbackDelegate.setRetry{ hideResult() }

        setupListeners()
    }


    private fun setupListeners() {
        setupPowerValuesSpinner()

        // Sending always goes through the confirmation dialog; sendChangePowers runs only after
        // Accept.
        btChangePower.setOnClickListener { showChangePowersConfirm(btChangePower.context) { sendChangePowers() } }

        ibInfoPower1.setOnClickListener { switchVisibility(tvInfoPower1) }

        ibInfoPower2.setOnClickListener { switchVisibility(tvInfoPower2) }

        // The panel visibility and the editing flag change together, then the button state is
        // recomputed with the new flag.
        ibEditPower1.setOnClickListener {
            switchVisibility(clContentEditPower1)
            power1IsEditing = !power1IsEditing
            configChangePowerButton()
        }

        ibEditPower2.setOnClickListener {
            switchVisibility(clContentEditPower2)
            power2IsEditing = !power2IsEditing
            configChangePowerButton()
        }
    }

    internal fun sendChangePowers() {
        // getOrNull gives null instead of throwing when the selected position is not a valid index
        // of the list.
        val power1ValueToSend: Double? = if (power1IsEditing) listPowerValues.getOrNull(spPower1Values.selectedItemPosition) else null
        val power2ValueToSend: Double? = if (power2IsEditing) listPowerValues.getOrNull(spPower2Values.selectedItemPosition) else null

        // Null means that power is not being edited, so the listener gets one or both values plus
        // the comment text.
        listener.onChangePower(power1ValueToSend, power2ValueToSend, etComment.text.toString())
    }

    /**
     * A GONE view fades in; a view in any other state is hidden at once with no animation.
     */
    private fun switchVisibility(tvInfoPower: View) {
        if (tvInfoPower.visibility == View.GONE) {
            AnimationUtils.fadeIn(tvInfoPower)
        } else {
            tvInfoPower.visibility = View.GONE
        }
    }

    private fun hideResult() {
        clChangePower.visibility = View.VISIBLE
        feedbackDelegate.hide()
    }

    private fun setupPowerValuesSpinner() {
        // Both spinners show the same label list, so a position from either one indexes
        // listPowerValues.
        val adapterSpinner = ArrayAdapter(spPower1Values.context, android.R.layout.simple_spinner_dropdown_item, listPowerValuesString)
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spPower1Values.adapter = adapterSpinner
        spPower1Values.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // This also fires after setSelection from setSelectionPowersValuesSpinner, so the
                // button state is recomputed whenever the caller sets a value too.
                selectedPower1Value = listPowerValues[position]
                configChangePowerButton()
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {}

        }

        val adapterSpinner2 = ArrayAdapter(spPower2Values.context, android.R.layout.simple_spinner_dropdown_item, listPowerValuesString)
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spPower2Values.adapter = adapterSpinner2
        spPower2Values.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedPower2Value = listPowerValues[position]
                configChangePowerButton()
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {}
        }
    }

    private fun configChangePowerButton() {
        // Enabled when at least one edited power differs from its saved value; for example, saved
        // 3.3 with 4.6 picked and power 1 editing enables it, while picking 3.3 again with power 2
        // not editing disables it.
        btChangePower.isEnabled = (
                (actualPowerValueSaved1 != selectedPower1Value && power1IsEditing)
                        || (actualPowerValueSaved2 != selectedPower2Value && power2IsEditing)
                )

        // The colors are set by hand so the enabled and disabled look follows isEnabled.
        if (btChangePower.isEnabled) {
            btChangePower.setBackgroundColor(btChangePower.resources.getColor(R.color.colorPrimary))
            btChangePower.setTextColor(btChangePower.resources.getColor(R.color.white))
        } else {
            btChangePower.setBackgroundColor(btChangePower.resources.getColor(R.color.bgAdvice))
            btChangePower.setTextColor(btChangePower.resources.getColor(R.color.colorPrimaryText))
        }
    }

    /**
     * The text is shown exactly as given, with no formatting.
     */
    fun paintRatePowerValue(ratePowerValue: String) {
        tvRateValue.text = ratePowerValue
    }

    fun paintActualPowersValue(actualPower1Value: Double, actualPower2Value: Double) {
        // Both values go through the same string template, each formatted to two decimals.
        tvActualPower1Value.text = String.format(
                tvActualPower1Value.resources.getString(R.string.change_power_actual_power_title_value),
                StringUtils.formatNumberTwoDecimals(actualPower1Value))
        tvActualPower2Value.text = String.format(
                tvActualPower1Value.resources.getString(R.string.change_power_actual_power_title_value),
                StringUtils.formatNumberTwoDecimals(actualPower2Value))
    }

    fun setSelectionPowersValuesSpinner(powerValue1: Double, powerValue2: Double) {
        // The raw values are stored, while the spinners select the rounded entry.
        actualPowerValueSaved1 = powerValue1
        actualPowerValueSaved2 = powerValue2

        // indexOf matches by equality, which works only because the list values were rounded the
        // same way when built; a value absent from the list yields -1.
        spPower1Values.setSelection(listPowerValues.indexOf(getRoundedValues(powerValue1)))
        spPower2Values.setSelection(listPowerValues.indexOf(getRoundedValues(powerValue2)))
    }

    /**
     * Rounds with round(1) and caps at powerValueMax; for instance, if rounding gives 15.2 with a
     * maximum of 14.9, the result is 14.9.
     */
    fun getRoundedValues(value: Double) =
            if (value.round(1) > powerValueMax) powerValueMax else value.round(1)


    /**
     * Toggles the loading overlay; the form underneath is left as it is.
     */
    fun hideLoading(){
        clLoading.visibility = View.GONE
    }

    fun showLoading(){
        clLoading.visibility = View.VISIBLE
    }

    private fun initPowerValuesList() {
        // Steps up by 0.1 from the minimum while below powerValueMax, adding one label and one
        // value per step.
        var i: Double = POWER_VALUE_MIN
        while (i < powerValueMax) {
            listPowerValuesString.add(StringUtils.formatNumber(i, 1) + " kW")
            // Adding 0.1 repeatedly drifts, for example toward 0.30000000000000004; rint of i
            // times 10, divided by 10, stores 0.3 so that the values equal what getRoundedValues
            // produces.
            listPowerValues.add(Math.rint(i * 10) / 10)
            i += 0.1
        }
    }

    /**
     * The form is hidden before the feedback panel is shown, and hideResult reverses this.
     */
    fun showResultOk() {
        clChangePower.visibility = View.GONE
        feedbackDelegate.showFeedback(R.string.change_power_result_title_ok,
                R.string.change_power_result_comment_ok,
                R.drawable.ic_feedback_ok)
    }

    /**
     * Same as the success case but with the error texts and image, and an extra true argument to
     * showFeedback.
     */
    fun showResultError() {
        clChangePower.visibility = View.GONE
        feedbackDelegate.showFeedback(R.string.change_power_result_title_error,
                R.string.change_power_result_comment_error,
                R.drawable.ic_feedback_error,
                true)
    }

    /**
     * The delegate picks its own texts for the no-connection case.
     */
    fun showResultErrorNotConnected() {
        clChangePower.visibility = View.GONE
        feedbackDelegate.showFeedbackNoConnectionError()
    }

    fun showChangePowersConfirm(context: Context, onAccept : () -> Unit) {

        // With autoDismiss and cancelable both off, the dialog closes only through the two custom
        // buttons below.
        val dialog = MaterialDialog.Builder(context)
                .autoDismiss(false)
                .cancelable(false)
                .customView(R.layout.custom_view_confirm_change_powers, false)

        val materialDialog = dialog.build()

        materialDialog.customView?.findViewById<View>(R.id.changePowersButtonCancel)?.setOnClickListener {
            materialDialog.dismiss()
        }

        // The dialog is dismissed before onAccept runs, so the send starts with the dialog already
        // closed.
        materialDialog.customView?.findViewById<View>(R.id.changePowersButtonAccept)?.setOnClickListener {
            materialDialog.dismiss()
            onAccept()
        }

        materialDialog.show()
    }

    /**
     * Implemented by the caller to carry out the request; a null power value means that power was
     * not being edited.
     */
    interface ChangePowerListener {
        fun onChangePower(power1ValueSelected: Double?,
                          power2ValueSelected: Double?,
                          comment: String)
    }

}
