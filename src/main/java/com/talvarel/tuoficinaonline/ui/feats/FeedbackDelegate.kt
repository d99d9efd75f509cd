/*
 * Drives one feedback panel inside the given view: the child views are looked up once, then each
 * show method fills them in and fades the scroll container in, and hide collapses it again. The
 * show methods only hide the image, title or description and only reveal the close and link
 * buttons, so when one delegate is reused those visibility changes carry over into later calls.
 * The retry button does nothing on click until setRetry has attached a handler.
 */
package com.talvarel.tuoficinaonline.ui.feats

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.support.StringUtils
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils
import com.talvarel.tuoficinaonline.support.ui.ExternalIntentUtils
import com.talvarel.tuoficinaonline.support.ui.toHtml

class FeedbackDelegate(val view: View) {

    private val nsContent: NestedScrollView = view.findViewById(R.id.layout_feedback_ns)
    private val tvTitle: TextView = view.findViewById(R.id.layout_feedback_title)
    private val tvDescription: TextView = view.findViewById(R.id.layout_feedback_description)
    private val ivImage: ImageView = view.findViewById(R.id.layout_feedback_image)
    private val btRetryButton: Button = view.findViewById(R.id.layout_feedback_retry)
    private val tbToolbar: Toolbar = view.findViewById(R.id.layout_result_toolbar)
    private val btLink: Button = view.findViewById(R.id.layout_feedback_link)
    private val btClose: ImageButton = view.findViewById(R.id.layout_feedback_close)

    /**
     * Each call replaces the previous click listener, so only the latest retry lambda runs.
     */
    fun setRetry(retry: () -> Unit) {
        btRetryButton.setOnClickListener {
            retry()
        }
    }

    fun showFeedback(
        @StringRes title: Int,
        @StringRes description: Int,
        @DrawableRes icon: Int? = null,
        showRetryButton: Boolean = false,
        showToolbar: Boolean = false,
        closable: Boolean = false,
        closeAction: () -> Unit = {}
    ) {
        AnimationUtils.fadeIn(nsContent)

        tvTitle.text = view.resources.getString(title)

        val descriptionStr = view.resources.getString(description)
        // A string such as "<b>Sin red</b>" contains a checked tag and is parsed as HTML; plain
        // text is assigned unchanged.
        tvDescription.text =
            if (descriptionStr.containsHtmlTags())
                descriptionStr.toHtml()
            else
                descriptionStr

        // A null icon hides the image, and a later call that passes an icon sets the resource
        // without making the image visible again.
        if (icon != null) {
            ivImage.setImageResource(icon)
        } else {
            ivImage.visibility = View.GONE
        }

        btRetryButton.visibility =
            if (showRetryButton)
                View.VISIBLE
            else
                View.GONE

        tbToolbar.visibility =
            if (showToolbar)
                View.VISIBLE
            else
                View.GONE

        // When closable is false the close button is left as a previous call set it, not hidden.
        if (closable) {
            btClose.visibility = View.VISIBLE
            btClose.setOnClickListener { closeAction() }
        }
    }

    /**
     * Only the literal tags "<b>" and "<br>" count, so text using just "<i>" or "<br/>" is shown
     * raw.
     */
    private fun String.containsHtmlTags() = contains("<b>") || contains("<br>")

    /**
     * Locked sections always show the error icon, and an empty title or content hides that text
     * view.
     */
    fun showSectionLocked(title: String, content: String) {
        ivImage.setImageResource(R.drawable.ic_error)
        if (StringUtils.isNullOrEmpty(title)) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.text = title
        }

        if (StringUtils.isNullOrEmpty(content)) {
            tvDescription.visibility = View.GONE
        } else {
            tvDescription.text = content.toHtml()
            // Makes the links in the parsed HTML respond to taps.
            tvDescription.movementMethod = LinkMovementMethod.getInstance()
        }
        AnimationUtils.fadeIn(nsContent)
    }

    fun showFeedbackNoConnectionError() {
        // Positional arguments: show the connectivity icon and the retry button, hide the toolbar,
        // and add no close button.
        showFeedback(
            R.string.critical_error_not_connected_title,
            R.string.critical_error_not_connected_description,
            R.drawable.ic_no_connectivity_error,
            true,
            false,
            false
        )
    }

    /**
     * Only the container is hidden; texts and listeners stay for the next show call.
     */
    fun hide() {
        nsContent.visibility = View.GONE
    }

    fun showAdhocVersionMessage(
        title: String,
        content: String,
        bloked: Boolean,
        buttonEnabled: Boolean = false,
        buttonLinkText: String = "",
        link: String = "",
        close: () -> Unit = {}
    ) {
        ivImage.visibility = View.GONE
        tvTitle.text = title
        tvDescription.text = content.toHtml()
        tvDescription.movementMethod = LinkMovementMethod.getInstance()

        // A blocking message offers no way to dismiss it
        if (!bloked) {
            btClose.visibility = View.VISIBLE
            btClose.setOnClickListener { close() }
        }
        if (buttonEnabled) {
            btLink.visibility = View.VISIBLE
            btLink.text = buttonLinkText
            // Opens the link with the button's own context when the button is tapped.
            btLink.setOnClickListener { ExternalIntentUtils.navigateToLink(btLink.context, link) }
        }
        tbToolbar.visibility = View.VISIBLE
        AnimationUtils.fadeIn(nsContent)
    }

}
