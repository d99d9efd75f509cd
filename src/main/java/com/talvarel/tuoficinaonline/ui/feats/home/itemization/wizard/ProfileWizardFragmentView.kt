/*
 * Drives the profile wizard screen: it shows a header with a percentage and progress bar, a
 * horizontally scrolled list of steps, a loading overlay, a critical-error panel and a success
 * panel. setUpView binds every view and loads both text templates, so it must run before any
 * internal method, since all these fields are lateinit. The internal methods only show, hide or
 * fill these views. User actions (close, retry, accept) and answers from the step renderer all go
 * out through the same ProfileWizardListener passed to the constructor.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.itemization.wizard

import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.ApplianceData
import com.talvarel.tuoficinaonline.support.StringUtils
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView
import com.talvarel.tuoficinaonline.ui.feats.CriticalErrorDelegate

/**
 * Holds no wizard state of its own: the progress, the current page and the success content are
 * each set from outside through the internal methods.
 */
class ProfileWizardFragmentView(private val profileWizardListener: ProfileWizardListener): BaseFragmentView(R.layout.itemization_wizard_fragment) {
    private lateinit var tvProfileCompletionPercentMessage: TextView
    private lateinit var ivCloseWizardButton: ImageView
    private lateinit var pbProfileCompletionProgressBar: ProgressBar
    private lateinit var rlLoading: RelativeLayout
    private lateinit var criticalErrorDelegate: CriticalErrorDelegate
    private lateinit var vgSuccessViewContainer: ViewGroup
    private lateinit var tvSuccessTitle: TextView
    private lateinit var tvSuccessMessage: TextView
    private lateinit var ivCloseSuccess: ImageView
    private lateinit var btnSuccessAccept: Button

    /**
     * Loaded once in setUpView and later filled with String.format, so each template must contain
     * one placeholder for its argument.
     */
    private lateinit var progressTextTemplate: String
    private lateinit var successTextTemplate: String

    private lateinit var rvWizardStepRecycler: RecyclerView
    private lateinit var profileWizardStepRenderer: ProfileWizardStepRenderer

    override fun setUpView(view: View) {
        super.setUpView(view)

        tvProfileCompletionPercentMessage = view.findViewById(R.id.itemization_wizard_fragment_header_progress_percent)
        ivCloseWizardButton = view.findViewById(R.id.itemization_wizard_fragment_header_close_image_view)
        pbProfileCompletionProgressBar = view.findViewById(R.id.itemization_wizard_fragment_progressbar)
        rvWizardStepRecycler = view.findViewById(R.id.itemization_wizard_step_recyclerview)
        rlLoading = view.findViewById(R.id.itemization_wizard_fragment_loading_container)

        progressTextTemplate = view.resources.getString(R.string.profile_completion_percentage)
        successTextTemplate = view.resources.getString(R.string.profile_completion_success_title)
        // The renderer gets the same listener, so answers and display events from the steps reach
        // the owner of this view directly.
        profileWizardStepRenderer = ProfileWizardStepRenderer(rvWizardStepRecycler, profileWizardListener)

        // The error panel's retry button only forwards to the listener, and the listener decides
        // what to reload.
        criticalErrorDelegate = CriticalErrorDelegate(view, false, object: CriticalErrorDelegate.Retry {
            override fun onRetry() {
                profileWizardListener.onRetry()
            }
        })

        vgSuccessViewContainer = view.findViewById(R.id.itemization_wizard_completed_container)
        tvSuccessTitle = view.findViewById(R.id.itemization_wizard_completed_title)
        tvSuccessMessage = view.findViewById(R.id.itemization_wizard_completed_message)
        ivCloseSuccess = view.findViewById(R.id.itemization_wizard_success_close_image_view)
        btnSuccessAccept = view.findViewById(R.id.itemization_wizard_completed_accept)

        setupListeners()
    }

    internal fun showLoading() {
        AnimationUtils.fadeIn(rlLoading)
    }

    internal fun hideLoading() {
        AnimationUtils.fadeOut(rlLoading)
    }

    internal fun showCriticalError(@StringRes title: Int, @StringRes description: Int, @DrawableRes icon: Int) {
        criticalErrorDelegate.show(title, description, icon)
    }

    internal fun hideError() {
        criticalErrorDelegate.hide()
    }

    /**
     * Takes a fraction, not a percentage: 0.456 becomes 45.6, rounds to 46, and is formatted with
     * no decimals as "46". The bar then parses that same formatted text back to an Int, so it
     * shows 46 of 100.
     */
    internal fun paintProgress(percent: Double) {
        val percentNumber = StringUtils.formatNumberNoDecimals(Math.round(percent * 100.0).toDouble())
        tvProfileCompletionPercentMessage.text = String.format(progressTextTemplate, percentNumber)
        pbProfileCompletionProgressBar.max = 100
        pbProfileCompletionProgressBar.progress = percentNumber.toInt()
    }

    internal fun moveToNextPage() {
        // Scrolls horizontally by exactly one recycler width from the current offset, so this
        // advances one page only when each step is as wide as the recycler.
        rvWizardStepRecycler.smoothScrollBy(rvWizardStepRecycler.width, 0, AccelerateDecelerateInterpolator())
    }

    internal fun moveToPage(page: Int) {
        // Unlike moveToNextPage, this targets an adapter position and lets the RecyclerView work
        // out the distance.
        rvWizardStepRecycler.smoothScrollToPosition(page)
    }

    /**
     * The title puts the capitalized first name into the template. The message depends on the
     * flag: true selects profile_completion_success_message, and false selects
     * first_profile_completion_success_message.
     */
    internal fun showSuccessProfileComplete(userFirstName: String, profileCompleted: Boolean) {
        tvSuccessTitle.text = String.format(successTextTemplate, userFirstName.capitalize())
        tvSuccessMessage.text =
            tvSuccessMessage.resources.getText(
                if(profileCompleted) {
                    R.string.profile_completion_success_message
                }
                else {
                    R.string.first_profile_completion_success_message
                }
            )
        AnimationUtils.fadeIn(vgSuccessViewContainer)
    }

    internal fun paintAppliances(appliances: List<ApplianceData>) {
        profileWizardStepRenderer.paintAppliances(appliances)
    }

    /**
     * The wizard's close button and the success panel's close button both call onClose, so the
     * listener cannot tell them apart. Only the accept button calls onProfileCompleted.
     */
    private fun setupListeners() {
        ivCloseWizardButton.setOnClickListener {
            profileWizardListener.onClose()
        }
        ivCloseSuccess.setOnClickListener {
            profileWizardListener.onClose()
        }
        btnSuccessAccept.setOnClickListener {
            profileWizardListener.onProfileCompleted()
        }
    }

    /**
     * onAnswer and onApplianceDisplayed are triggered from the step renderer, while the other
     * three come from this view's own buttons.
     */
    interface ProfileWizardListener {
        fun onAnswer(appliance: ApplianceData, ownership: ApplianceData.Ownership)
        fun onApplianceDisplayed(appliance: ApplianceData)
        fun onClose()
        fun onRetry()
        fun onProfileCompleted()
    }
}
