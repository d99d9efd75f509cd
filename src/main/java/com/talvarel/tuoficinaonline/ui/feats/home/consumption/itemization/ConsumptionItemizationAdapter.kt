/*
 * Feeds a RecyclerView with one header row followed by one row per itemization element, or by a
 * single empty-placeholder row when there are no elements. setData replaces every value at once
 * and triggers a full rebind. getItemViewType picks the row kind from the position and whether the
 * list is empty, and onCreateViewHolder and onBindViewHolder act on that kind. The showOnlyKwh
 * flag is fixed at construction and passed to every header and item paint.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.consumption.itemization

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talvarel.tuoficinaonline.domain.model.ItemizationElementData
import com.talvarel.tuoficinaonline.domain.model.ItemizationProfileData

import java.util.Date

class ConsumptionItemizationAdapter(val listener: ConsumptionItemizationView.ConsumptionItemizationListener,
                                    private val showOnlyKwh: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
        const val TYPE_EMPTY = 2
    }

    private var profileCompleted: Double = 0.0
    private var totalPrice: Double = 0.0
    private var totalKwh: Double = 0.0
    private var currentDate: Date = Date()
    private var itemization: List<ItemizationElementData> = emptyList()

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> VHHeader(viewGroup, listener)
            TYPE_ITEM -> VHItem(viewGroup, listener)
            TYPE_EMPTY -> VHEmptyItem(viewGroup)
            else -> VHItem(viewGroup, listener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Empty-placeholder holders match no branch, so they are created but never bound.
        when (holder) {
            is VHHeader -> holder.paint(profileCompleted, totalPrice, totalKwh, currentDate, showOnlyKwh)
            is VHItem -> holder.paint(getItem(position), showOnlyKwh)
        }
    }

    /**
     * The header always takes one slot, and an empty list adds the placeholder, so the count is 2;
     * with 3 elements it is 4.
     */
    override fun getItemCount() = if (itemization.isEmpty()) 2 else itemization.size + 1

    override fun getItemViewType(position: Int): Int {
        return when {
            isPositionHeader(position) -> TYPE_HEADER
            isEmptyItems() -> TYPE_EMPTY
            else -> TYPE_ITEM
        }
    }

    internal fun setData(itemizationProfileData: ItemizationProfileData) {
        this.profileCompleted = itemizationProfileData.profilePercent
        this.totalPrice = itemizationProfileData.itemizationData.totalPrice
        this.totalKwh = itemizationProfileData.itemizationData.totalKwh
        this.itemization = itemizationProfileData.itemizationData.elements
        this.currentDate = itemizationProfileData.currentDate
        notifyDataSetChanged()
    }

    private fun isEmptyItems() = itemization.isEmpty()

    /**
     * Shifts past the header, so positions 1 to 3 read elements 0 to 2; position 0 must never
     * reach here.
     */
    private fun getItem(position: Int) = itemization[position - 1]

    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }
}
