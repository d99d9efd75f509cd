/*
 * Binds one itemization element into a row inflated from item_itemization_detail. The element type
 * picks the background image, and the name and description go straight into text views. The
 * amounts shown depend on the flat-rate flag, which the caller passes on every paint call. The
 * holder keeps no state beyond the view references it looks up once at construction.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.itemization.detail

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.ItemizationElementData
import com.talvarel.tuoficinaonline.support.ui.HolderSupport
import com.talvarel.tuoficinaonline.support.ui.getBackground
import com.talvarel.tuoficinaonline.support.ui.getConsumptionFormatted
import com.talvarel.tuoficinaonline.support.ui.getPriceFormatted

class ItemizationDetailHolder(viewGroup: ViewGroup) :
    RecyclerView.ViewHolder(HolderSupport.getView(viewGroup, R.layout.item_itemization_detail)) {

    private val background: ImageView = itemView.findViewById(R.id.item_itemization_detail_background)
    private val title: TextView = itemView.findViewById(R.id.item_itemization_detail_title)
    private val secondaryAmount: TextView = itemView.findViewById(R.id.item_itemization_detail_secondary_amount)
    private val primaryAmount: TextView = itemView.findViewById(R.id.item_itemization_detail_primary_amount)
    private val description: TextView = itemView.findViewById(R.id.item_itemization_detail_description)

    fun paint(data: ItemizationElementData, isFlatRate: Boolean) {
        renderBackground(data.type)
        title.text = data.name
        paintAmounts(isFlatRate, data)
        description.text = data.description
    }

    /**
     * On flat rate, the secondary line is hidden and the primary line shows consumption in kWh.
     * Otherwise the secondary line shows consumption and the primary line shows the price in
     * euros.
     */
    private fun paintAmounts(isFlatRate: Boolean, data: ItemizationElementData) {
        if (isFlatRate) {
            secondaryAmount.visibility = View.GONE
            primaryAmount.text = getConsumptionFormatted(primaryAmount.context, data.consumptionKwh)
        } else {
            secondaryAmount.text = getConsumptionFormatted(secondaryAmount.context, data.consumptionKwh)
            primaryAmount.text = getPriceFormatted(primaryAmount.context, data.priceEuro)
        }
    }

    /**
     * getBackground maps the element type to a drawable resource id.
     */
    private fun renderBackground(type: ItemizationElementData.Type) {
        background.setImageResource(type.getBackground())
    }
}
