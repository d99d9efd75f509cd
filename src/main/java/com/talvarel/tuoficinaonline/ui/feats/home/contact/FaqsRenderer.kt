/*
 * Sets up a RecyclerView for the FAQ list in the constructor: vertical linear layout, default
 * animator, fixed size, the adapter and the spacing decorator. paintFaqs appends items to the
 * adapter and triggers a full refresh, so repeated calls add rows rather than replace them.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.contact

import android.content.Context

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvarel.tuoficinaonline.domain.model.FaqData

class FaqsRenderer(recyclerView: RecyclerView, onFaqSelected: ((faqData: FaqData) -> Unit)) {

    private val faqsAdapter: FaqsAdapter

    init {

        recyclerView.run {
            val context = this.context

            layoutManager = getLinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            setHasFixedSize(true)

            faqsAdapter = FaqsAdapter(onFaqSelected)

            adapter = faqsAdapter

            addItemDecoration(FaqsItemDecorator(resources))
        }
    }

    private fun getLinearLayoutManager(context: Context): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    fun paintFaqs(items: List<FaqData>) {
        faqsAdapter.addItems(items)
        faqsAdapter.notifyDataSetChanged()
    }
}
