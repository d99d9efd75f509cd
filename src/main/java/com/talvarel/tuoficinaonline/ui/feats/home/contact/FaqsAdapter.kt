/*
 * Feeds a RecyclerView with one fixed header row at position 0, followed by one row per FAQ entry.
 * getItemViewType chooses the header or item type by position, and onCreateViewHolder builds the
 * matching holder. onBindViewHolder binds only item holders, shifting the position by the header
 * size to index the list. Items only accumulate through addItems, and the caller must notify the
 * adapter afterwards.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.contact

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talvarel.tuoficinaonline.domain.model.FaqData

class FaqsAdapter(private val onFaqSelected: ((faqData: FaqData) -> Unit))
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val faqs = mutableListOf<FaqData>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            TYPE_HEADER -> FaqsHeaderHolder(parent)
            TYPE_ITEM -> FaqsHolder(parent, onFaqSelected)
            else ->
                throw RuntimeException(
                    "there is no type that matches the type $viewType + make sure your using types correctly")
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FaqsHolder) holder.paintFaq(getItem(position))
    }

    override fun getItemCount(): Int {
        return faqs.size + HEADER_SIZE
    }

    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position)) TYPE_HEADER else TYPE_ITEM
    }

    internal fun addItems(items: List<FaqData>) {
        faqs.addAll(items)
    }

    private fun getItem(position: Int): FaqData {
        // Position 3 reads faqs[2]. Position 0 never reaches here, because only FaqsHolder
        // instances are bound.
        return faqs[position - HEADER_SIZE]
    }

    private fun isPositionHeader(position: Int): Boolean {
        return position == HEADER_INDEX
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
        private const val HEADER_INDEX = 0
        private const val HEADER_SIZE = 1
    }
}
