/*
 * Builds each wheel cell in code as a square ImageView sized from dp. Each cell is bound to the
 * element chosen by cycling the position over the items list. Its drawable switches on the view's
 * selected state, and its click handler passes the cell's centre to the onItemClick callback.
 */
package com.talvarel.tuoficinaonline.support.customviews.wheel

import android.graphics.drawable.StateListDrawable
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talvarel.tuoficinaonline.domain.model.ItemizationElementData
import com.talvarel.tuoficinaonline.support.ui.getIconWheel
import com.talvarel.tuoficinaonline.support.ui.getIconWheelSelected

/**
 * Size of one wheel icon cell, in dp.
 */
private const val ITEM_SIZE_DP = 64
/**
 * Inner padding on every side of the icon, in dp. A 64 dp cell keeps 40 dp for the drawable.
 */
private const val ITEM_PADDING_DP = 12

/**
 * Endless adapter over the itemization elements: position p shows items[p % items.size], and
 * totalItems positions are reported. Each cell is an icon that switches to its selected drawable
 * when the view is selected (WheelItemDecoration selects the centred one). A tap reports the
 * tapped cell's centre x inside the wheel.
 */
class WheelAdapter(
    private val items: List<ItemizationElementData>,
    private val onItemClick: (Int) -> Unit,
    private val totalItems: Int
) : RecyclerView.Adapter<WheelAdapter.WheelHolder>() {

    /**
     * Reports no positions for an empty list, so onBindViewHolder never computes position % 0.
     */
    override fun getItemCount(): Int = if (items.isEmpty()) 0 else totalItems

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WheelHolder {
        val density = parent.resources.displayMetrics.density
        // For example, at density 3.0 the cell is 192 px square with 36 px padding.
        val size = (ITEM_SIZE_DP * density).toInt()
        val padding = (ITEM_PADDING_DP * density).toInt()
        val imageView = ImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(size, size)
            setPadding(padding, padding, padding, padding)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        return WheelHolder(imageView)
    }

    override fun onBindViewHolder(holder: WheelHolder, position: Int) {
        // With 5 items, position 12 shows items[2].
        val item = items[position % items.size]
        val context = holder.icon.context
        // StateListDrawable uses the first matching state, so the selected entry must come before
        // the empty state set, which matches anything.
        holder.icon.setImageDrawable(StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_selected),
                ContextCompat.getDrawable(context, item.type.getIconWheelSelected()))
            addState(intArrayOf(), ContextCompat.getDrawable(context, item.type.getIconWheel()))
        })
        holder.icon.contentDescription = item.name
        // left and right are relative to the wheel, so a cell at 300..492 reports 396. The
        // listener is set again on every bind, so recycled cells report their current place.
        holder.icon.setOnClickListener { view ->
            onItemClick((view.left + view.right) / 2)
        }
    }

    class WheelHolder(val icon: ImageView) : RecyclerView.ViewHolder(icon)
}
