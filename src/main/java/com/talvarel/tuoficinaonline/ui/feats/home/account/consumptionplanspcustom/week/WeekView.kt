/*
 * Shows a weekly consumption plan in a WeekCustomView and lets the user enter an edit mode, change
 * hours and save, limited by a count of allowed changes. The host calls setUpView first to bind
 * the views, then paintConsumptionPlan to fill the titles and the grid and hide the loading panel.
 * Later calls such as showSuccessAndReload, showError or showSaveError hide the content behind a
 * FeedbackDelegate panel. Output goes through WeekListener: saving passes the grid's WeekDaysData
 * to onSaveChanges, and a network retry can call onRetryLoadData. weekDaysPlanData and
 * maxPromotedHours are set by paint or reload and read by the click handlers, so those buttons
 * depend on a paint call having happened.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.consumptionplanspcustom.week

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.SmartProductPlanType
import com.talvarel.tuoficinaonline.domain.model.WeekDaysData
import com.talvarel.tuoficinaonline.domain.model.WeekDaysPlanData
import com.talvarel.tuoficinaonline.support.formatDate
import com.talvarel.tuoficinaonline.support.customviews.WeekCustomView
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils
import com.talvarel.tuoficinaonline.support.ui.toHtml
import com.talvarel.tuoficinaonline.support.ui.dialog.showConfigurationTypicalWeekInfo
import com.talvarel.tuoficinaonline.support.ui.dialog.showHoursLeftIncluded
import com.talvarel.tuoficinaonline.support.ui.dialog.showNoMoreChangesAllowed
import com.talvarel.tuoficinaonline.support.ui.dialog.showSpCustomExitWithoutSaveModal
import com.talvarel.tuoficinaonline.support.ui.dialog.showSpCustomSaveModal
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView
import com.talvarel.tuoficinaonline.ui.feats.FeedbackDelegate

class WeekView(val listener: WeekListener) : BaseFragmentView(R.layout.week_fragment) {

    /**
     * Keeps the last toast so each new message cancels the previous one instead of queuing behind
     * it.
     */
    private var toast: Toast? = null
    private lateinit var feedbackDelegate: FeedbackDelegate
    private lateinit var scrollView: NestedScrollView
    private lateinit var typicalWeekView: WeekCustomView
    private lateinit var clContent: ConstraintLayout
    private lateinit var clLoading: ConstraintLayout
    private lateinit var clHeaderShowMode: ConstraintLayout
    private lateinit var clHeaderEditMode: ConstraintLayout
    private lateinit var btExitWithoutSave: Button
    private lateinit var btSaveChanges: Button
    private lateinit var tvLastModified: TextView
    private lateinit var tvChanges: TextView
    private lateinit var btEditMode: Button
    /**
     * Holds the current plan; its counter and maxAllowedChanges gate edit mode and feed the save
     * modal. paintConsumptionPlan and showSuccessAndReload replace it.
     */
    private lateinit var weekDaysPlanData: WeekDaysPlanData
    /**
     * Stays 0 until paintConsumptionPlan assigns it, which happens before setTextTitles and
     * initWeekCustomView read it.
     */
    private var maxPromotedHours: Int = 0
    private lateinit var tvWeekInfoSubtitle: TextView
    private lateinit var tvWeekInfoEditMode: TextView
    private lateinit var ibInfo: ImageButton
    private lateinit var tvHoursToInclude: TextView

    /**
     * Must run before any other method, because every view field is lateinit and is only bound
     * here.
     */
    override fun setUpView(view: View) {
        with(view) {
            tvChanges = findViewById(R.id.week_fragment_changes_title)
            tvLastModified = findViewById(R.id.week_fragment_info_last_modified)
            btEditMode = findViewById(R.id.week_fragment_edit_plan_button)

            clLoading = findViewById(R.id.cl_loading)

            typicalWeekView = findViewById(R.id.typicalWeekView)

            scrollView = findViewById(R.id.scrollTable)

            clContent = findViewById(R.id.week_fragment_content)

            clHeaderShowMode = findViewById(R.id.week_fragment_edit_plan_show_mode)
            clHeaderEditMode = findViewById(R.id.week_fragment_edit_plan_edit_mode)
            btExitWithoutSave = findViewById(R.id.week_fragment_edit_exit_plan_button)
            btSaveChanges = findViewById(R.id.week_fragment_edit_save_and_exit_plan_button)
            tvWeekInfoSubtitle = findViewById(R.id.week_fragment_info_subtitle)
            tvWeekInfoEditMode = findViewById(R.id.week_fragment_info_edit_mode_textview)

            feedbackDelegate = FeedbackDelegate(this)
            ibInfo = findViewById(R.id.week_fragment_date_info_button)
            tvHoursToInclude = findViewById(R.id.week_fragment_info_edit_mode_hours_to_complete)

            // The save button gets its listener later, in paintConsumptionPlan, not here.
            setUpListeners()
        }
    }

    private fun setUpListeners() {
        btEditMode.setOnClickListener {
            showEditMode()
        }

        btExitWithoutSave.setOnClickListener {
            // Only after the user confirms the modal does showPreviewMode run, which restores the
            // grid's data and drops the unsaved edits.
            showSpCustomExitWithoutSaveModal(typicalWeekView.context, onExit = {
                showPreviewMode()
            })
        }

        ibInfo.setOnClickListener { showConfigInfo() }
    }

    private fun showConfigInfo() = showConfigurationTypicalWeekInfo(ibInfo.context, weekDaysPlanData.maxAllowedChanges)

    /**
     * Takes the grid's current selection at confirm time. Showing a loading state and saving are
     * left to the listener.
     */
    private fun saveChanges() = listener.onSaveChanges(typicalWeekView.getWeekDaysData())

    private fun showInfoToUser(message: String) {
        val inflater = LayoutInflater.from(clContent.context)
        // With a non-null root, LayoutInflater.inflate attaches the layout to that root and
        // returns the root, so the text lookup below searches from there.
        val infoToastLayout = inflater.inflate(R.layout.toast_custom, clContent.findViewById(R.id.toast_custom_info_content))
        infoToastLayout.findViewById<TextView>(R.id.toast_custom_info_text).text = message
        showToastToUser(infoToastLayout)
    }

    private fun showToastToUser(layout: View) {
        // Cancelling before replacing means rapid taps show only the newest message.
        toast?.cancel()

        toast = Toast(clContent.context).apply {
            setGravity(Gravity.BOTTOM, 0, Gravity.BOTTOM)
            duration = Toast.LENGTH_SHORT
            view = layout
            show()
        }
    }

    private fun showEditMode() {
        // counter is compared with the limit. For example, counter 2 and max 3 opens edit mode,
        // while counter 3 shows the no-more-changes modal.
        if (weekDaysPlanData.counter < weekDaysPlanData.maxAllowedChanges) {
            typicalWeekView.enableEditionMode()
            AnimationUtils.fadeOut(clHeaderShowMode)
            AnimationUtils.fadeIn(clHeaderEditMode)
        } else {
            showNoMoreChangesAllowed(btEditMode.context)
        }
    }

    /**
     * Also callable from outside the class. It resets the grid and clears the hours-left label so
     * a later edit session does not start with a stale count.
     */
    internal fun showPreviewMode() {
        typicalWeekView.restoreData()
        typicalWeekView.disableEditionMode()
        tvHoursToInclude.text = ""
        // INVISIBLE rather than GONE keeps the label's space, so the header layout does not shift.
        tvHoursToInclude.visibility = View.INVISIBLE
        AnimationUtils.fadeOut(clHeaderEditMode)
        AnimationUtils.fadeIn(clHeaderShowMode)
    }

    fun paintConsumptionPlan(weekDaysPlanData: WeekDaysPlanData, smartProductPlanType: SmartProductPlanType, maxPromotedHours: Int) {
        this.weekDaysPlanData = weekDaysPlanData
        this.maxPromotedHours = maxPromotedHours
        // maxPromotedHours must already be assigned, because both title strings embed it.
        setTextTitles(smartProductPlanType, weekDaysPlanData.maxAllowedChanges)
        showChangesInfo()
        showLastChange()
        setWeekDaysPlanData(weekDaysPlanData)

        // Set on every paint, which replaces any previous listener rather than adding a second
        // one.
        btSaveChanges.setOnClickListener { onSaveButtonClicked() }

        hideLoading()
    }

    private fun showChangesInfo() {
        // For example, counter 1 and max 3 fill the string's two placeholders with 1 and 3.
        tvChanges.text = tvChanges.resources.getString(R.string.week_changes_info, weekDaysPlanData.counter, weekDaysPlanData.maxAllowedChanges)
    }

    private fun onSaveButtonClicked() {
        // Saving is refused while the grid still has hours left to place. The message quotes
        // maxPromotedHours, not the remaining count.
        if (typicalWeekView.getHoursLeft() > 0) {
            showHoursLeftIncluded(btSaveChanges.context,
                btSaveChanges.context.getString(R.string.error_hours_to_include, maxPromotedHours)
            )
        } else {
            // counter + 1 is the change number this save would consume, so counter 1 with max 3
            // passes 2 and 3. saveChanges runs only from the modal's confirm callback.
            showSpCustomSaveModal(btSaveChanges.context, weekDaysPlanData.counter + 1, weekDaysPlanData.maxAllowedChanges, { saveChanges() })
        }
    }

    private fun setTextTitles(spType: SmartProductPlanType, maxAllowedChanges: Int) {
        when (spType) {
            SmartProductPlanType.SMART_PRODUCT_CUSTOM_PROMOTED_HOURS -> {
                tvWeekInfoSubtitle.text = tvWeekInfoSubtitle.context.getString(R.string.consumption_plan_week_info_subtitle_promoted, maxPromotedHours, maxAllowedChanges).toHtml()
                tvWeekInfoEditMode.text = tvWeekInfoEditMode.context.getString(R.string.consumption_plan_week_info_edit_mode_promoted, maxPromotedHours).toHtml()
            }
            SmartProductPlanType.SMART_PRODUCT_CUSTOM_FREE_HOURS -> {
                tvWeekInfoSubtitle.text = tvWeekInfoSubtitle.context.getString(R.string.consumption_plan_week_info_subtitle_free, maxPromotedHours, maxAllowedChanges).toHtml()
                tvWeekInfoEditMode.text = tvWeekInfoEditMode.context.getString(R.string.consumption_plan_week_info_edit_mode_free, maxPromotedHours).toHtml()
            }
            else -> showError()
        }
    }

    private fun setWeekDaysPlanData(weekDaysPlanData: WeekDaysPlanData) {
        typicalWeekView.disableEditionMode()
        // Bridges grid events to this view: each hour change refreshes the remaining-hours label,
        // and hitting a day's limit shows a toast naming that day.
        typicalWeekView.initWeekCustomView(weekDaysPlanData, maxPromotedHours, object : WeekCustomView.WeekCustomViewListener {
            override fun hourSelected() {
                hourSelectedView()
            }

            override fun maxHoursSelected(day: String) {
                showMaxHourSelected(day)
            }
        })
    }

    private fun showMaxHourSelected(day: String) {
        showInfoToUser(clContent.resources.getString(R.string.max_hours_selected, day))
    }

    /**
     * With 1 hour left the singular string is used, and with 4 left the plural one. With 0 or
     * fewer left, the label fades out but keeps its space.
     */
    private fun hourSelectedView() {
        val hoursLeft = typicalWeekView.getHoursLeft()
        if (hoursLeft > 0) {
            when(hoursLeft) {
                1 -> tvHoursToInclude.text = tvHoursToInclude.context.resources.getString(R.string.hours_to_include_singular, hoursLeft)
                else -> tvHoursToInclude.text = tvHoursToInclude.context.resources.getString(R.string.hours_to_include, hoursLeft)
            }
            AnimationUtils.fadeIn(tvHoursToInclude)
        } else {
            AnimationUtils.fadeOutInvisible(tvHoursToInclude)
        }
    }

    private fun showLastChange() {
        // When the date is null the label keeps whatever text it already had.
        weekDaysPlanData.lastModificationDate?.let {
            val day = it.formatDate("d")
            // The full month name has its first letter capitalised, while the day and the
            // four-digit year are formatted separately.
            val month = it.formatDate("MMMM").capitalize()
            val year = it.formatDate("yyyy")

            tvLastModified.text = tvLastModified.resources.getString(R.string.consumption_last_modified, day, month, year)
        }
    }

    /**
     * Retry calls onRetryLoadData only when tryToReloadFromNet is true. In both cases it hides the
     * panel and shows the content again.
     */
    fun showErrorNetwork(tryToReloadFromNet: Boolean = false) {
        clContent.visibility = View.GONE
        feedbackDelegate.setRetry {
            if (tryToReloadFromNet) listener.onRetryLoadData()
            feedbackDelegate.hide()
            clContent.visibility = View.VISIBLE
        }
        feedbackDelegate.showFeedback(
            title = R.string.critical_error_not_connected_title,
            description = R.string.critical_error_not_connected_description,
            icon = R.drawable.ic_no_connectivity_error,
            showRetryButton = true
        )
        hideLoading()
    }

    /**
     * No retry is set here, so the content stays hidden until another call shows it.
     */
    fun showError() {
        clContent.visibility = View.GONE
        feedbackDelegate.showFeedback(
            title = R.string.week_title_error,
            description = R.string.week_comment_error
        )
        hideLoading()
    }

    fun showSaveError(messageResourceId: Int) {
        clContent.visibility = View.GONE
        // Retry only hides the panel. No restore runs, so the grid keeps the user's unsaved edits.
        feedbackDelegate.setRetry { hideFeedback() }
        feedbackDelegate.showFeedback(
            title = R.string.week_save_title_error,
            description = messageResourceId,
            icon = R.drawable.ic_feedback_error,
            showRetryButton = true
        )
        hideLoading()
    }

    fun hideLoading() {
        clLoading.visibility = View.GONE
    }

    fun showLoading() {
        clLoading.visibility = View.VISIBLE
    }

    /**
     * The new data is stored first, so the counter text, the date and the grid all reflect the
     * saved plan before showSuccess leaves edit mode.
     */
    fun showSuccessAndReload(weekDaysPlanData: WeekDaysPlanData) {
        this.weekDaysPlanData = weekDaysPlanData
        showChangesInfo()
        showLastChange()
        typicalWeekView.restoreData(weekDaysPlanData)
        showSuccess()
    }

    /**
     * showPreviewMode runs first, so edit mode is already closed when the closable success panel
     * appears. Closing the panel brings the content back.
     */
    private fun showSuccess() {
        showPreviewMode()
        clContent.visibility = View.GONE
        feedbackDelegate.showFeedback(
            title = R.string.week_save_title_success,
            description = R.string.week_save_comment_success,
            icon = R.drawable.ic_feedback_ok,
            closable = true,
            closeAction = { hideFeedback() }
        )
        hideLoading()
    }

    private fun hideFeedback() {
        feedbackDelegate.hide()
        clContent.visibility = View.VISIBLE
    }

    /**
     * Implemented by the host. onSaveChanges receives the grid data after the user confirms, and
     * onRetryLoadData receives network retries.
     */
    interface WeekListener {

        fun onRetryLoadData()

        fun onSaveChanges(weekDaysData: WeekDaysData)
    }


}
