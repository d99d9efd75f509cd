/*
 * Draws the FAQ list screen: setUpView binds the full-screen loading container, an
 * InfoMessageDelegate over the root view and a FaqsRenderer on the recycler view that forwards
 * taps to onFaqSelected. The fragment calls showLoading and hideLoading around a request, then
 * paint, showEmpty or showError, and each of these needs setUpView to have run.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.contact.faqs

import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.FaqData
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView
import com.talvarel.tuoficinaonline.ui.feats.home.common.InfoMessageDelegate
import com.talvarel.tuoficinaonline.ui.feats.home.contact.FaqsRenderer

class FaqsView(private val onFaqSelected: (FaqData) -> Unit) : BaseFragmentView(R.layout.faqs_fragment) {

    private lateinit var flLoading: FrameLayout
    private lateinit var infoMessageDelegate: InfoMessageDelegate
    private lateinit var renderer: FaqsRenderer

    override fun setUpView(view: View) {
        flLoading = view.findViewById(R.id.view_full_loading_container)
        infoMessageDelegate = InfoMessageDelegate(view)
        val recyclerView = view.findViewById<RecyclerView>(R.id.faqs_fragment_recyclerview)
        renderer = FaqsRenderer(recyclerView, onFaqSelected)
    }

    internal fun showLoading() {
        AnimationUtils.fadeIn(flLoading)
    }

    internal fun hideLoading() {
        AnimationUtils.fadeOut(flLoading)
    }

    /**
     * Hides the info message after painting, so a message shown earlier does not stay visible over
     * the new list.
     */
    internal fun paint(response: List<FaqData>) {
        renderer.paintFaqs(response)
        infoMessageDelegate.hide()
    }

    internal fun showEmpty() {
        infoMessageDelegate.showInfo(R.string.empty_faqs)
    }

    internal fun showError(stringResId: Int, drawableResId: Int) {
        infoMessageDelegate.showError(stringResId, drawableResId)
    }

}
