/*
 * Binds one itemization entry into a RecyclerView row built from
 * item_consumption_itemization_item, showing its type icon, name and amounts, and reports taps on
 * the row content to the ConsumptionItemizationListener. paint stores the current entry before
 * drawing anything, so the single click listener set in init reports whichever entry was painted
 * last when a recycled row is reused.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.consumption.itemization

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.ItemizationElementData
import com.talvarel.tuoficinaonline.support.ui.HolderSupport
import com.talvarel.tuoficinaonline.support.ui.getConsumptionFormatted
import com.talvarel.tuoficinaonline.support.ui.getIcon
import com.talvarel.tuoficinaonline.support.ui.getPriceFormatted

internal class VHItem(viewGroup: ViewGroup, listener: ConsumptionItemizationView.ConsumptionItemizationListener) :
    RecyclerView.ViewHolder(HolderSupport.getView(viewGroup, R.layout.item_consumption_itemization_item)) {

    private val content = itemView.findViewById<ViewGroup>(R.id.item_consumption_itemization_item_content)
    private val icon = itemView.findViewById<ImageView>(R.id.item_consumption_itemization_item_image)
    private val name = itemView.findViewById<TextView>(R.id.item_consumption_itemization_item_title)
    private val amountPrimary = itemView.findViewById<TextView>(R.id.item_consumption_itemization_item_amount_primary)
    private val amountSecondary = itemView.findViewById<TextView>(R.id.item_consumption_itemization_item_amount_secondary)

    /**
     * Set on every paint call, and the click listener reads it, so a tap that arrived before the
     * first paint would hit an uninitialized lateinit and throw.
     */
    private lateinit var itemizationElementData: ItemizationElementData

    init {
        content.setOnClickListener { listener.onItemSelected(itemizationElementData) }
    }

    fun paint(item: ItemizationElementData, showOnlyKwh: Boolean = false) {
        itemizationElementData = item
        icon.setImageResource(item.type.getIcon())
        name.text = item.name
        paintAmounts(showOnlyKwh, item)
    }

    private fun paintAmounts(showOnlyKwh: Boolean, item: ItemizationElementData) {
        // With showOnlyKwh the primary field shows the kWh consumption and the secondary field is
        // removed from the layout; otherwise the primary field shows the euro price and the
        // secondary field the kWh consumption.
        if (showOnlyKwh) {
            amountPrimary.text = getConsumptionFormatted(amountPrimary.context, item.consumptionKwh)
            amountSecondary.visibility = View.GONE
        } else {
            amountPrimary.text = getPriceFormatted(amountPrimary.context, item.priceEuro)
            amountSecondary.text = getConsumptionFormatted(amountSecondary.context, item.consumptionKwh)
        }
    }
}
