/*
 * Shows the appliances of an itemization as cards in an endless carousel. Each card is painted by
 * ItemizationDetailHolder with the flat-rate flag. Every bind also sends a navigation tracking
 * event named after the appliance.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.itemization.detail

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talvarel.tuoficinaonline.domain.model.ItemizationElementData
import com.talvarel.tuoficinaonline.instrument.Tracker

/**
 * The appliance list must not be empty, because getItem divides positions by its size.
 */
internal class ItemizationDetailAdapter(private val appliances: List<ItemizationElementData>,
                                        private val analytics: Tracker,
                                        private val isFlatRate: Boolean) : RecyclerView.Adapter<ItemizationDetailHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemizationDetailHolder {
        return ItemizationDetailHolder(parent)
    }

    override fun onBindViewHolder(holder: ItemizationDetailHolder, position: Int) {
        val appliance = getItem(position)
        holder.paint(appliance, isFlatRate)
        // This runs on every bind, so scrolling back to a card sends its tracking event again.
        analytics.sendNavigationTracking(String.format("Detalle electrodoméstico - [%s]", appliance.name), "Itemizacion")
    }

    // The list is shown as an endless carousel, so positions wrap around the appliances
    private fun getItem(position: Int): ItemizationElementData {
        // For example, with 3 appliances position 7 gives 7 % 3 = 1, the second appliance.
        return appliances[position % appliances.size]
    }

    override fun getItemCount(): Int {
        // Reporting the largest Int makes scrolling practically unbounded, and getItem maps each
        // position back onto the real list.
        return Integer.MAX_VALUE
    }
}
