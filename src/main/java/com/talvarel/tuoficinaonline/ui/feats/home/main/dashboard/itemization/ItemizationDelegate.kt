/*
 * Drives the dashboard's profile-completion section: all views are looked up once from the parent
 * at construction, and every tap is forwarded to an ItemizationListener. Callers use it as a small
 * state machine. showLoading resets the section at once by setting visibility directly, and hides
 * both cards and both buttons. show(percent) then fades in exactly one card and button pair and
 * fills the progress bar. hideLoading swaps the spinner for the title. paintConsumptionDate only
 * changes the complete card's description text, so it can be called before or after show.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard.itemization

import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.support.StringUtils
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils
import com.talvarel.tuoficinaonline.ui.feats.home.common.InfoMessageDelegate

import java.util.Date

class ItemizationDelegate(parent: View, val listener: ItemizationListener) {

    /**
     * onCompleteProfile comes from the incomplete card's link, onCompletedProfile from the
     * complete card's link, and navigateConsumption from either card or either button.
     */
    interface ItemizationListener {
        fun onCompleteProfile()

        fun onCompletedProfile()
        fun navigateConsumption()
    }

    private val content = parent.findViewById<ViewGroup>(R.id.dashboard_fragment_itemization_container)
    private val titleIcon = parent.findViewById<View>(R.id.dashboard_fragment_itemization_title_icon)
    private val title = parent.findViewById<View>(R.id.dashboard_fragment_itemization_title)
    private val loading = parent.findViewById<View>(R.id.dashboard_fragment_itemization_loading)
    private val progress = parent.findViewById<ProgressBar>(R.id.dashboard_fragment_itemization_profile_progress)
    private val progressText = parent.findViewById<TextView>(R.id.dashboard_fragment_itemization_profile_progress_text)
    private val incompleteProfile = parent.findViewById<CardView>(R.id.dashboard_fragment_itemization_profile_incomplete_container)
    private val completedProfile = parent.findViewById<CardView>(R.id.dashboard_fragment_itemization_profile_complete_container)
    private val completeProfileLink = parent.findViewById<TextView>(R.id.dashboard_fragment_itemization_complete_profile_link)
    private val completedProfileLink = parent.findViewById<TextView>(R.id.dashboard_fragment_itemization_completed_profile_link)
    private val showConsumptionProfileComplete = parent.findViewById<Button>(R.id.dashboard_fragment_itemization_profile_complete_button)
    private val showConsumptionProfileIncomplete = parent.findViewById<Button>(R.id.dashboard_fragment_itemization_profile_incomplete_button)
    private val profileCompleteDescription = parent.findViewById<TextView>(R.id.dashboard_fragment_itemization_profile_complete_description)
    private val infoDelegate = InfoMessageDelegate(parent.findViewById(R.id.dashboard_fragment_itemization_error))

    /**
     * Each card and its button share the navigateConsumption action, so tapping anywhere on a card
     * does the same as pressing its button.
     */
    init {
        completeProfileLink.setOnClickListener {
            listener.onCompleteProfile()
        }

        completedProfileLink.setOnClickListener {
            listener.onCompletedProfile()
        }

        completedProfile.setOnClickListener {
            listener.navigateConsumption()
        }

        incompleteProfile.setOnClickListener {
            listener.navigateConsumption()
        }

        showConsumptionProfileComplete.setOnClickListener {
            listener.navigateConsumption()
        }

        showConsumptionProfileIncomplete.setOnClickListener {
            listener.navigateConsumption()
        }
    }

    /**
     * Visibility is set directly rather than animated so the section reset takes effect at once,
     * whatever the previous state. Both buttons are hidden here because hideCards only covers the
     * cards.
     */
    fun showLoading() {
        content.visibility = View.VISIBLE
        loading.visibility = View.VISIBLE
        titleIcon.visibility = View.GONE
        title.visibility = View.GONE
        hideCards()
        showConsumptionProfileComplete.visibility = View.GONE
        showConsumptionProfileIncomplete.visibility = View.GONE
        infoDelegate.hide()
    }

    /**
     * Leaves the cards untouched, so show must still be called to reveal one.
     */
    fun hideLoading() {
        AnimationUtils.fadeIn(titleIcon)
        AnimationUtils.fadeIn(title)
        AnimationUtils.fadeOut(loading)
    }

    /**
     * Only the outer container is faded; the inner card state is kept for a later show.
     */
    fun hide() {
        AnimationUtils.fadeOut(content)
    }

    fun show(percent: Double) {
        // Only 1.0 shows the complete-profile card, so an empty profile shows the incomplete one.
        // Exact equality means a value like 0.999 counts as incomplete.
        if (percent == 1.0) showProfileComplete() else showProfileIncomplete()
        // Math.round returns a Long; it is kept as a Double for the text formatter and as an Int
        // for the bar. For example, 0.456 gives 45.6, which rounds to 46, so the text shows 46%
        // and the bar is set to 46.
        val progressValue = Math.round(percent * 100.0).toDouble()
        progressText.text = "${StringUtils.formatNumberNoDecimals(progressValue)}%"
        // Max is set before progress so the value reads as a percentage. A ProgressBar clamps
        // progress to its range, so an input above 1.0 fills the bar even though the text can
        // exceed 100%.
        progress.max = 100
        progress.progress = progressValue.toInt()
        AnimationUtils.fadeIn(content)
    }

    /**
     * DateFormat's "MMMM" pattern yields the full month name in the device locale, and that name
     * is inserted as the format argument of the string resource.
     */
    fun paintConsumptionDate(date: Date) {
        profileCompleteDescription.text = profileCompleteDescription.resources
                .getString(R.string.dashboard_complete_profile_description,
                        DateFormat.format("MMMM", date))
    }

    /**
     * Each pair is faded out before the other is faded in, so exactly one card and button pair is
     * requested at a time.
     */
    private fun showProfileIncomplete() {
        AnimationUtils.fadeOut(completedProfile)
        AnimationUtils.fadeOut(showConsumptionProfileComplete)
        AnimationUtils.fadeIn(incompleteProfile)
        AnimationUtils.fadeIn(showConsumptionProfileIncomplete)
    }

    private fun showProfileComplete() {
        AnimationUtils.fadeOut(incompleteProfile)
        AnimationUtils.fadeOut(showConsumptionProfileIncomplete)
        AnimationUtils.fadeIn(completedProfile)
        AnimationUtils.fadeIn(showConsumptionProfileComplete)
    }

    /**
     * Only the cards are hidden here; their buttons are handled by the caller.
     */
    private fun hideCards() {
        completedProfile.visibility = View.GONE
        incompleteProfile.visibility = View.GONE
    }
}
