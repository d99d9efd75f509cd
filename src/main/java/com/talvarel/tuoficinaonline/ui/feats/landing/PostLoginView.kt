/*
 * Drives the post-login screen's widgets: a loading container that fades in and out, a
 * critical-error panel and a feedback area for version messages. The owner supplies two callbacks.
 * onRetry goes to the error delegate once, at set-up, while onCancel is passed on every
 * showCriticalError call. setUpView must run before any other method, because each field is
 * lateinit and is assigned only there.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing

import android.view.View
import android.widget.FrameLayout

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.VersionMessageData
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView
import com.talvarel.tuoficinaonline.ui.feats.CriticalErrorDelegate
import com.talvarel.tuoficinaonline.ui.feats.FeedbackDelegate

class PostLoginView(
    private val onRetry: () -> Unit,
    private val onCancel: () -> Unit
) : BaseFragmentView(R.layout.post_login_fragment) {

    private lateinit var flLoading: FrameLayout

    private lateinit var criticalErrorDelegate: CriticalErrorDelegate
    private lateinit var feedbackDelegate: FeedbackDelegate

    override fun setUpView(view: View) {
        flLoading = view.findViewById(R.id.view_full_loading_container)

        criticalErrorDelegate = CriticalErrorDelegate(view, onRetry)
        feedbackDelegate = FeedbackDelegate(view)
    }

    fun showLoading() {
        AnimationUtils.fadeIn(flLoading)
    }

    fun hideLoading() {
        AnimationUtils.fadeOut(flLoading)
    }

    /**
     * All three arguments are resource ids handed straight to the delegate together with onCancel.
     */
    fun showCriticalError(title: Int, description: Int, icon: Int) {
        criticalErrorDelegate.show(title, description, icon, onCancel)
    }

    fun hideCriticalError() {
        criticalErrorDelegate.hide()
    }

    fun showVersionMessageAdhoc(versionMessageAdhoc: VersionMessageData, navigate: () -> Unit) {
        // Loading is hidden here, so callers need not hide it before showing a version message.
        hideLoading()

        // The message is passed unpacked, including the button's enabled flag, text and link, with
        // navigate forwarded unchanged to the delegate.
        feedbackDelegate.showAdhocVersionMessage(
            versionMessageAdhoc.title,
            versionMessageAdhoc.content,
            versionMessageAdhoc.blocking,
            versionMessageAdhoc.button.enabled,
            versionMessageAdhoc.button.content,
            versionMessageAdhoc.button.link,
            navigate
        )
    }
}
