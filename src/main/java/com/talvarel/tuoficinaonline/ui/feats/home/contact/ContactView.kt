/*
 * Owns the contact_fragment layout: setUpView looks up the phone, e-mail and show-all buttons, the
 * FAQ progress bar and an info-message area, creates a FaqsRenderer over the FAQ RecyclerView, and
 * forwards every click to the ContactListener. ContactFragment drives the internal methods to
 * switch the FAQ area between loading, list, empty and error states. All lateinit fields are
 * assigned only in setUpView, so every other method needs it to have run first.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.contact

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.FaqData
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView
import com.talvarel.tuoficinaonline.ui.feats.home.common.InfoMessageDelegate

class ContactView(private val listener: ContactListener) : BaseFragmentView(R.layout.contact_fragment) {

    private lateinit var btPhone: ImageButton
    private lateinit var btEmail: ImageButton
    private lateinit var renderer: FaqsRenderer
    private lateinit var pbFaqLoading: ProgressBar
    private lateinit var infoMessageDelegate: InfoMessageDelegate
    private lateinit var btShowAllFaqs: Button

    override fun setUpView(view: View) {
        btPhone = view.findViewById(R.id.contact_fragment_phone_button)
        btEmail = view.findViewById(R.id.contact_fragment_email_button)
        renderer = FaqsRenderer(view.findViewById(R.id.contact_fragment_faqs_recyclerview)) {
            listener.onFaqSelected(it)
        }
        pbFaqLoading = view.findViewById(R.id.contact_fragment_faqs_progressbar)
        infoMessageDelegate = InfoMessageDelegate(view)
        btShowAllFaqs = view.findViewById(R.id.contact_fragment_show_all_faqs_button)

        btPhone.setOnClickListener { listener.onContactPhone() }
        btEmail.setOnClickListener { listener.onContactEmail() }
        btShowAllFaqs.setOnClickListener { listener.onShowAllFaqs() }
    }

    internal fun showFaqsLoading() {
        AnimationUtils.fadeIn(pbFaqLoading)
    }

    internal fun hideFaqsLoading() {
        AnimationUtils.fadeOut(pbFaqLoading)
    }

    internal fun showFaqsEmpty() {
        infoMessageDelegate.showInfo(R.string.empty_faqs)
        // The show-all button is faded in on the empty, list and error outcomes alike, so the full
        // FAQ screen stays reachable even when the main list cannot be shown.
        AnimationUtils.fadeIn(btShowAllFaqs)
    }

    internal fun paintFaqs(response: List<FaqData>) {
        renderer.paintFaqs(response)
        AnimationUtils.fadeIn(btShowAllFaqs)
        // Clears any earlier empty or error message once a list is shown.
        infoMessageDelegate.hide()
    }

    internal fun showFaqsError(@StringRes stringResId: Int, @DrawableRes drawableResId: Int) {
        infoMessageDelegate.showError(stringResId, drawableResId)
        AnimationUtils.fadeIn(btShowAllFaqs)
    }

    fun hideMailContact() {
        // GONE rather than INVISIBLE, so the hidden button also gives up its space in the layout.
        btEmail.visibility = View.GONE
    }

    interface ContactListener {

        fun onContactPhone()

        fun onContactEmail()

        fun onShowAllFaqs()

        fun onFaqSelected(selected: FaqData)
    }
}
