/*
 * Binds the itemization detail screen's widgets once in setUpView, then offers internal methods
 * that switch the screen between loading, list, empty and error states and show a profile reminder
 * banner. Every view field is lateinit, so all other methods must run after setUpView. Drawing the
 * items is handed to ItemizationDetailRenderer, which gets the list, the wheel and a Tracker. Taps
 * on the date, close and reminder buttons go to ItemizationDetailListener. A blocker view covers
 * the screen while the renderer paints; it is removed by the renderer's callback, or at once on
 * empty or error results.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.itemization.detail

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.ItemizationElementData
import com.talvarel.tuoficinaonline.instrument.Tracker
import com.talvarel.tuoficinaonline.support.customviews.wheel.WheelRecyclerView
import com.talvarel.tuoficinaonline.support.formatDate
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView
import com.talvarel.tuoficinaonline.ui.feats.home.common.InfoMessageDelegate

import java.util.Date

class ItemizationDetailView(private val listener: ItemizationDetailListener) : BaseFragmentView(R.layout.itemization_detail_fragment) {

    private lateinit var loading: View
    private lateinit var date: TextView
    private lateinit var close: ImageView
    private lateinit var infoMessageDelegate: InfoMessageDelegate
    private lateinit var recyclerViewItems: RecyclerView
    private lateinit var wheel: WheelRecyclerView
    private lateinit var blocker: View
    private lateinit var renderer: ItemizationDetailRenderer
    private lateinit var profileReminderAdvice: View
    private lateinit var profileReminderDescription: TextView
    private lateinit var profileChangeReminder: Button
    private lateinit var profileCloseReminder: Button

    override fun setUpView(view: View) {
        super.setUpView(view)
        infoMessageDelegate = InfoMessageDelegate(view)
        loading = view.findViewById(R.id.itemization_detail_fragment_loading_container)
        date = view.findViewById(R.id.itemization_detail_date)
        close = view.findViewById(R.id.itemization_detail_close)
        recyclerViewItems = view.findViewById(R.id.itemization_detail_items)
        wheel = view.findViewById(R.id.itemization_detail_wheel)
        blocker = view.findViewById(R.id.itemization_detail_fragment_blocker)
        // The renderer is built only after recyclerViewItems and wheel are found, because it
        // receives those views.
        val tracker = viewContextInject(Tracker::class.java)
        renderer = ItemizationDetailRenderer(recyclerViewItems, wheel, tracker)
        profileReminderAdvice = view.findViewById(R.id.itemization_remember_profile_advice)
        profileReminderDescription = view.findViewById(R.id.itemization_remember_description)
        profileChangeReminder = view.findViewById(R.id.itemization_profile_modify_reminder_button)
        profileCloseReminder = view.findViewById(R.id.itemization_profile_close_reminder_button)
        // Runs last because it attaches click handlers to date, close and both reminder buttons,
        // which must already be bound.
        setupListeners()
    }

    /**
     * Hides the list, the wheel and any info or error message so that only the fading-in loading
     * view remains.
     */
    internal fun showLoading() {
        AnimationUtils.fadeIn(loading)
        recyclerViewItems.visibility = View.GONE
        wheel.visibility = View.GONE
        infoMessageDelegate.hide()
    }

    internal fun paintDate(currentDate: Date) {
        // The pattern asks for the full month name and a four-digit year; capitalize raises only
        // the first character of the result.
        date.text = currentDate.formatDate("MMMM yyyy").capitalize()
    }

    /**
     * Only exactly 1.0 selects the "complete" texts; any other value, such as 0.75, selects the
     * "incomplete" ones. In both cases the banner is then made visible.
     */
    internal fun showRememberDescription(description: Double) {
        if (description == 1.0) {
            profileReminderDescription.text = profileReminderDescription.resources.getString(R.string.itemization_remember_profile_complete)
            profileChangeReminder.text = profileChangeReminder.resources.getString(R.string.itemization_remember_modify_profile_complete)
            profileCloseReminder.text = profileCloseReminder.resources.getString(R.string.itemization_remember_complete_close)
        } else {
            profileReminderDescription.text = profileReminderDescription.resources.getString(R.string.itemization_remember_profile_incomplete)
            profileChangeReminder.text = profileChangeReminder.resources.getString(R.string.itemization_remember_modify_profile_incomplete)
            profileCloseReminder.text = profileCloseReminder.resources.getString(R.string.itemization_remember_incomplete_close)
        }
        profileReminderAdvice.visibility = View.VISIBLE
    }

    internal fun hideRememberAdvice() {
        profileReminderAdvice.visibility = View.GONE
    }

    internal fun paint(selectedId: String, items: List<ItemizationElementData>, isFlatRate: Boolean) {
        // The blocker goes up before any branch. The empty branch drops it at once, while the list
        // branch leaves it until the renderer calls back.
        blocker.visibility = View.VISIBLE
        if (items.isEmpty()) {
            blocker.visibility = View.GONE
            hideLoading()
            infoMessageDelegate.showInfo(R.string.itemization_empty_title, R.string.itemization_empty_description)
        } else {
            // The lambda clears the blocker only when the renderer invokes it, so it stays up
            // until painting ends. The list and wheel are shown right after the call returns.
            renderer.paint(selectedId, isFlatRate, items) { blocker.visibility = View.GONE }
            recyclerViewItems.visibility = View.VISIBLE
            wheel.visibility = View.VISIBLE
            infoMessageDelegate.hide()
            hideLoading()
        }
    }

    internal fun hideLoading() {
        AnimationUtils.fadeOut(loading)
    }

    /**
     * Leaves the loading view untouched; callers that showed loading must hide it separately.
     */
    internal fun showError(stringResId: Int, drawableResId: Int) {
        blocker.visibility = View.GONE
        recyclerViewItems.visibility = View.GONE
        wheel.visibility = View.GONE
        infoMessageDelegate.showError(stringResId, drawableResId)
    }

    private fun setupListeners() {
        date.setOnClickListener { listener.onDateSelected() }
        close.setOnClickListener { listener.onClose() }
        // The banner is hidden locally before the listener is told to save the choice.
        profileCloseReminder.setOnClickListener {
            profileReminderAdvice.visibility = View.GONE
            listener.saveRememberItemizationProfile()
        }
        profileChangeReminder.setOnClickListener { listener.onCompleteProfile() }
    }

    /**
     * Callbacks for the user's taps; each is invoked from the click handlers set in
     * setupListeners.
     */
    interface ItemizationDetailListener {
        fun onClose()
        fun onCompleteProfile()
        fun onDateSelected()
        fun saveRememberItemizationProfile()
    }
}
