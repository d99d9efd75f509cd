/*
 * Shows a special-days consumption plan, switches between a read-only preview and an edit mode,
 * and passes date-picker and save requests to its listener. The host must call setUpView to bind
 * the widgets, then paintSpecialDaysPlan with loaded data, because the handlers read the lateinit
 * specialDaysPlanData. Editing happens inside SpecialDaysCustomView, whose callbacks come back
 * here to update the hours-left label or show custom toasts. A save goes from the button through
 * an hours check and a confirmation modal to listener.onSaveChanges. The host then answers with
 * showSuccessAndReload or showSaveError, and every error or success state hides the content behind
 * FeedbackDelegate.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.consumptionplanspcustom.specialdays

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.SmartProductPlanType
import com.talvarel.tuoficinaonline.domain.model.SpecialDayData
import com.talvarel.tuoficinaonline.domain.model.SpecialDaysPlanData
import com.talvarel.tuoficinaonline.support.formatDate
import com.talvarel.tuoficinaonline.support.customviews.SpecialDaysCustomView
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils
import com.talvarel.tuoficinaonline.support.ui.toHtml
import com.talvarel.tuoficinaonline.support.ui.dialog.showConfigurationSpecialDaysInfo
import com.talvarel.tuoficinaonline.support.ui.dialog.showHoursLeftIncluded
import com.talvarel.tuoficinaonline.support.ui.dialog.showNoMoreChangesAllowed
import com.talvarel.tuoficinaonline.support.ui.dialog.showSpSpecialDaysCustomExitWithoutSaveModal
import com.talvarel.tuoficinaonline.support.ui.dialog.showSpSpecialDaysCustomSaveModal
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView
import com.talvarel.tuoficinaonline.ui.feats.FeedbackDelegate

/**
 * Holds no data source of its own: loading, date picking and persistence all go through the
 * listener, and the host pushes the results back through the public methods below.
 */
class SpecialDaysView(val listener: SpecialDaysListener) : BaseFragmentView(R.layout.special_days_fragment) {

    /**
     * numDay is the index the custom view reports, and the host should return the chosen date
     * through setDateSelected with the same index.
     */
    interface SpecialDaysListener {
        fun onDatePickerClicked(numDay: Int)
        fun onSaveChanges(specialDayDataList: List<SpecialDayData>)
        fun onRetryLoadData()
    }

    private lateinit var clLoading: ConstraintLayout
    private lateinit var clContent: ConstraintLayout
    private lateinit var clHeaderShowMode: ConstraintLayout
    private lateinit var clHeaderEditMode: ConstraintLayout
    private lateinit var tvLastModified: TextView
    private lateinit var btEditMode: Button
    private lateinit var btExitWithoutSave: Button
    private lateinit var btSaveChanges: Button
    private lateinit var tvChanges: TextView
    private lateinit var tvSpecialDaysInfoEditMode: TextView
    private lateinit var tvSpecialDaysInfoSubtitle: TextView
    private lateinit var specialDaysCustomView: SpecialDaysCustomView
    private lateinit var ibInfo: ImageButton
    private lateinit var feedbackDelegate: FeedbackDelegate
    private lateinit var specialDaysPlanData: SpecialDaysPlanData
    /**
     * Kept for the error text built in onSaveButtonClicked, which is shown when hours are still
     * left to place.
     */
    private var maxPromotedHours: Int = 0
    private lateinit var tvHoursToInclude: TextView
    /**
     * Remembers the last custom toast so showToastToUser can cancel it before showing a new one.
     */
    private var toast: Toast? = null

    /**
     * Runs before any data arrives, so only the edit, exit and info buttons get listeners here.
     * The save button is wired in paintSpecialDaysPlan.
     */
    override fun setUpView(view: View) {
        clLoading = view.findViewById(R.id.cl_loading)
        clContent = view.findViewById(R.id.special_days_fragment_content)
        tvChanges = view.findViewById(R.id.special_days_fragment_changes_title)
        tvLastModified = view.findViewById(R.id.special_days_fragment_info_last_modified)
        btEditMode = view.findViewById(R.id.special_days_fragment_edit_plan_button)
        clHeaderShowMode = view.findViewById(R.id.special_days_fragment_edit_plan_show_mode)
        clHeaderEditMode = view.findViewById(R.id.special_days_fragment_edit_plan_edit_mode)
        btExitWithoutSave = view.findViewById(R.id.special_days_fragment_edit_exit_plan_button)
        btSaveChanges = view.findViewById(R.id.special_days_fragment_edit_save_and_exit_plan_button)
        tvSpecialDaysInfoSubtitle = view.findViewById(R.id.special_days_fragment_info_subtitle)
        tvSpecialDaysInfoEditMode = view.findViewById(R.id.special_days_fragment_info_edit_mode_textview)
        specialDaysCustomView = view.findViewById(R.id.customSpecialDaysView)
        ibInfo = view.findViewById(R.id.special_days_fragment_date_info_button)
        tvHoursToInclude = view.findViewById(R.id.special_days_fragment_info_edit_mode_hours_to_complete)
        feedbackDelegate = FeedbackDelegate(view)
        setUpListeners()
    }

    /**
     * Exiting edit mode asks for confirmation first, and showPreviewMode runs only when the
     * modal's callback fires.
     */
    private fun setUpListeners() {
        btEditMode.setOnClickListener { showEditMode() }
        btExitWithoutSave.setOnClickListener {
            showSpSpecialDaysCustomExitWithoutSaveModal(clContent.context) {
                showPreviewMode()
            }
        }
        ibInfo.setOnClickListener { showConfigInfo() }
    }

    /**
     * Stores the plan and hour limit, fills the texts, starts the custom view in preview mode and
     * then removes the loading overlay.
     */
    fun paintSpecialDaysPlan(specialDaysPlanData: SpecialDaysPlanData,
                             smartProductPlanType: SmartProductPlanType, maxPromotedHours: Int) {
        this.specialDaysPlanData = specialDaysPlanData
        this.maxPromotedHours = maxPromotedHours
        // Only these two plan types set the subtitle and edit-mode texts. For any other type the
        // two TextViews keep their earlier text.
        if (smartProductPlanType == SmartProductPlanType.SMART_PRODUCT_CUSTOM_PROMOTED_HOURS) {
            tvSpecialDaysInfoSubtitle.text = tvSpecialDaysInfoSubtitle.context.getString(
                    R.string.consumption_plan_special_days_info_subtitle_promoted, maxPromotedHours).toHtml()
            tvSpecialDaysInfoEditMode.text = tvSpecialDaysInfoEditMode.context.getString(
                    R.string.consumption_plan_special_days_info_edit_mode_promoted, maxPromotedHours).toHtml()
        } else if (smartProductPlanType == SmartProductPlanType.SMART_PRODUCT_CUSTOM_FREE_HOURS) {
            tvSpecialDaysInfoSubtitle.text = tvSpecialDaysInfoSubtitle.context.getString(
                    R.string.consumption_plan_special_days_info_subtitle_free, maxPromotedHours).toHtml()
            tvSpecialDaysInfoEditMode.text = tvSpecialDaysInfoEditMode.context.getString(
                    R.string.consumption_plan_special_days_info_edit_mode_free, maxPromotedHours).toHtml()
        }
        showChangesInfo()
        showLastChange()
        // Each custom-view callback ends in a message to the user, except that hourSelected and
        // newDayAdded recompute the hours-left label and dateButtonSelected forwards to the
        // listener.
        specialDaysCustomView.initSpecialDaysCustomView(specialDaysPlanData, maxPromotedHours, object : SpecialDaysCustomView.SpecialDaysCustomViewListener {
            override fun hourSelected(hour: Int, day: String) {
                updateHoursLeft()
            }

            override fun maxHoursSelected(day: String) {
                showMaxHourSelected(day)
            }

            override fun pastDaySelected() {
                showPastDaySelected()
            }

            override fun dateDayEmptySelected() {
                showDateDayEmptySelected()
            }

            override fun dateButtonSelected(numDay: Int) {
                showDatePicker(numDay)
            }

            override fun dayAlreadySelected(sameYear: Boolean, yearSelectedIsMinorThanAlreadyExits: Boolean) {
                showDateDayAlreadySelected(sameYear, yearSelectedIsMinorThanAlreadyExits)
            }

            override fun newDayAdded() {
                this@SpecialDaysView.onNewDayAdded()
            }
        })
        // Editing starts disabled, so the user must press the edit button, which enforces the
        // change limit in showEditMode.
        specialDaysCustomView.disableEditionMode()
        btSaveChanges.setOnClickListener { onSaveButtonClicked() }
        hideLoading()
    }

    /**
     * Retry restores the content in every case, but it asks the listener to reload only when
     * tryToReloadFromNet is true. With the default false it just dismisses the feedback.
     */
    fun showErrorNetwork(tryToReloadFromNet: Boolean = false) {
        clContent.visibility = View.GONE
        feedbackDelegate.setRetry {
            if (tryToReloadFromNet) listener.onRetryLoadData()
            feedbackDelegate.hide()
            clContent.visibility = View.VISIBLE
        }
        feedbackDelegate.showFeedback(R.string.critical_error_not_connected_title,
                R.string.critical_error_not_connected_description,
                R.drawable.ic_no_connectivity_error,
                true)
        hideLoading()
    }

    /**
     * No retry action is set here, so the content stays hidden until another call shows it.
     */
    fun showError() {
        clContent.visibility = View.GONE
        feedbackDelegate.showFeedback(R.string.special_days_title_error,
                R.string.special_days_comment_error)
        hideLoading()
    }

    fun hideLoading() {
        clLoading.visibility = View.GONE
    }

    fun showLoading() {
        clLoading.visibility = View.VISIBLE
    }

    /**
     * Replaces the stored plan so the change counter and last-modified date show the saved state,
     * then restores the custom view from the new data before showing success.
     */
    fun showSuccessAndReload(specialDaysPlanData: SpecialDaysPlanData) {
        this.specialDaysPlanData = specialDaysPlanData
        showChangesInfo()
        showLastChange()
        specialDaysCustomView.restoreData(specialDaysPlanData)
        showSuccess()
    }

    /**
     * The retry action only hides the feedback and does not resend. The custom view keeps its
     * current mode and edits, so the user can try saving again.
     */
    fun showSaveError(messageResourceId: Int) {
        clContent.visibility = View.GONE
        feedbackDelegate.setRetry { hideFeedback() }
        feedbackDelegate.showFeedback(R.string.special_days_save_title_error,
                messageResourceId,
                R.drawable.ic_feedback_error,
                true)
        hideLoading()
    }

    /**
     * Forwards the date the host chose after onDatePickerClicked to the custom view's day at
     * numDay.
     */
    fun setDateSelected(numDay: Int, selectedDate: String) {
        specialDaysCustomView.setDateSelected(numDay, selectedDate)
    }

    private fun onNewDayAdded() {
        updateHoursLeft()
    }

    /**
     * Picks the text by count. For example, 3 hours left gives the plural hours_to_include string
     * and 1 gives the singular one, and both fade the label in. With 0 or fewer hours left the
     * label fades out but keeps its space.
     */
    private fun updateHoursLeft() {
        val hoursLeft = specialDaysCustomView.getHoursLeft()
        if (hoursLeft > 0) {
            if (hoursLeft != 1) {
                tvHoursToInclude.text = tvHoursToInclude.context.resources.getString(R.string.hours_to_include, hoursLeft)
            } else {
                tvHoursToInclude.text = tvHoursToInclude.context.resources.getString(R.string.hours_to_include_singular, hoursLeft)
            }
            AnimationUtils.fadeIn(tvHoursToInclude)
        } else {
            AnimationUtils.fadeOutInvisible(tvHoursToInclude)
        }
    }

    /**
     * Saving is blocked while hours are left. The message is formatted with maxPromotedHours, not
     * the remaining count, so with a limit of 10 and 4 hours left the text uses 10.
     */
    private fun onSaveButtonClicked() {
        if (specialDaysCustomView.getHoursLeft() > 0) {
            showHoursLeftIncluded(btSaveChanges.context, btSaveChanges.context.getString(R.string.error_hours_to_include, maxPromotedHours))
        } else {
            showSpSpecialDaysCustomSaveModal(btSaveChanges.context) {
                saveChanges()
            }
        }
    }

    private fun showConfigInfo() {
        // Uses specialDaysPlanData, so it would throw if the info button were tapped before
        // paintSpecialDaysPlan.
        showConfigurationSpecialDaysInfo(ibInfo.context, specialDaysPlanData.maxAllowedChanges)
    }

    /**
     * Passes the used change count and then the allowed maximum to week_changes_info, in that
     * order.
     */
    private fun showChangesInfo() {
        tvChanges.text = tvChanges.resources.getString(R.string.week_changes_info,
                specialDaysPlanData.counter, specialDaysPlanData.maxAllowedChanges)
    }

    private fun showDatePicker(numDay: Int) {
        listener.onDatePickerClicked(numDay)
    }

    private fun showPastDaySelected() {
        val message = clContent.resources.getString(R.string.past_day_selected)
        showInfoToUser(message, longDuration = true, isHtml = true)
    }

    private fun showDateDayEmptySelected() {
        showInfoToUser(clContent.resources.getString(R.string.empty_date_day_selected))
    }

    private fun showMaxHourSelected(day: String) {
        showInfoToUser(clContent.resources.getString(R.string.max_hours_selected, day))
    }

    /**
     * Same-year duplicates show a short plain message. The other two cases show a long HTML
     * message.
     */
    private fun showDateDayAlreadySelected(sameYear: Boolean, yearSelectedIsMinorThanAlreadyExits: Boolean) {
        if (sameYear) {
            showInfoToUser(clContent.resources.getString(R.string.error_day_already_selected_same_year))
        } else if (yearSelectedIsMinorThanAlreadyExits) {
            showInfoToUser(clContent.resources.getString(R.string.error_day_already_selected_minor_than_exits),
                    longDuration = true, isHtml = true)
        } else {
            showInfoToUser(clContent.resources.getString(R.string.error_day_already_selected),
                    longDuration = true, isHtml = true)
        }
    }

    /**
     * Inflates the custom toast layout, fills its text as HTML or plain, and hands the inflated
     * view to showToastToUser.
     */
    private fun showInfoToUser(message: String, longDuration: Boolean = false, isHtml: Boolean = false) {
        LayoutInflater.from(clContent.context).inflate(R.layout.toast_custom, clContent.findViewById(R.id.toast_custom_info_content)).apply {
            findViewById<TextView>(R.id.toast_custom_info_text).apply {
                text = if (isHtml) message.toHtml() else message
            }
            showToastToUser(this, longDuration)
        }
    }

    /**
     * Cancelling first stops rapid messages from queuing behind each other, so only the newest one
     * is visible. The toast sits at the bottom, offset 80 pixels upward.
     */
    private fun showToastToUser(layout: View, longDuration: Boolean = false) {
        if (toast != null) toast!!.cancel()
        toast = Toast(clContent.context).apply {
            setGravity(Gravity.BOTTOM, 0, 80)
            duration = if (longDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            view = layout
            show()
        }
    }

    /**
     * Sends whatever list the custom view currently holds. The hours check and the confirmation
     * already happened in onSaveButtonClicked.
     */
    private fun saveChanges() {
        listener.onSaveChanges(specialDaysCustomView.getSpecialDayDataList())
    }

    /**
     * Edit mode opens only while counter is below maxAllowedChanges. For example, with counter 3
     * and a maximum of 3 the no-more-changes dialog appears instead.
     */
    private fun showEditMode() {
        if (specialDaysPlanData.counter < specialDaysPlanData.maxAllowedChanges) {
            specialDaysCustomView.enableEditionMode()
            AnimationUtils.fadeOut(clHeaderShowMode)
            AnimationUtils.fadeIn(clHeaderEditMode)
        } else {
            showNoMoreChangesAllowed(btEditMode.context)
        }
    }

    /**
     * Also used by showSuccess, so after a save the view returns to preview with the edit header
     * hidden.
     */
    internal fun showPreviewMode() {
        specialDaysCustomView.disableEditionMode()
        // Discards unsaved edits by restoring the last loaded plan
        specialDaysCustomView.restoreData()
        AnimationUtils.fadeOut(clHeaderEditMode)
        AnimationUtils.fadeIn(clHeaderShowMode)
    }

    /**
     * Leaves the label untouched when the plan has no modification date. Otherwise it formats day,
     * full month name and year separately and capitalizes the month.
     */
    private fun showLastChange() {
        val date = specialDaysPlanData.lastModificationDate
        if (date != null) {
            val day = formatDate(date, "d")
            val month = formatDate(date, "MMMM").capitalize()
            val year = formatDate(date, "yyyy")
            tvLastModified.text = tvLastModified.resources.getString(R.string.consumption_last_modified, day, month, year)
        }
    }

    /**
     * Switches to preview before hiding the content, so when the user closes the success feedback
     * the plan reappears in read-only mode.
     */
    private fun showSuccess() {
        showPreviewMode()
        clContent.visibility = View.GONE
        feedbackDelegate.showFeedback(R.string.special_days_save_title_success,
                R.string.special_days_save_comment_success,
                R.drawable.ic_feedback_ok,
                closable = true,
                closeAction = { hideFeedback() }
        )
        hideLoading()
    }

    /**
     * Used by the save-error retry and the success close action to bring the plan content back.
     */
    private fun hideFeedback() {
        feedbackDelegate.hide()
        clContent.visibility = View.VISIBLE
    }

}
