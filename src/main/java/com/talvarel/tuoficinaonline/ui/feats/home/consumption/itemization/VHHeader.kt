/*
 * Header row of the itemization list. It shows how complete the profile is, the month's totals and
 * the selected month, and it routes clicks to the view's listener. Every child view is looked up
 * once when the holder is built. paint then fills them in this order: profile block, amounts,
 * date, and finally the click handlers. Because the holder may be repainted, each paint sets the
 * visibility of both profile blocks again.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.consumption.itemization

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.support.formatDate
import com.talvarel.tuoficinaonline.support.ui.HolderSupport
import com.talvarel.tuoficinaonline.support.ui.getConsumptionFormatted
import com.talvarel.tuoficinaonline.support.ui.getPriceFormatted
import com.talvarel.tuoficinaonline.support.ui.getProfileCompletedFormatted
import java.util.Date

internal class VHHeader(viewGroup: ViewGroup, val listener: ConsumptionItemizationView.ConsumptionItemizationListener) : RecyclerView.ViewHolder(HolderSupport.getView(viewGroup, R.layout.item_consumption_itemization_header)
) {

    private val monthlyTitle : TextView = itemView.findViewById(R.id.item_consumption_itemization_header_title)
    private val totalPrimaryAmountText : TextView = itemView.findViewById(R.id.item_consumption_itemization_header_primary)
    private val  totalSecondaryAmountText : TextView = itemView.findViewById(R.id.item_consumption_itemization_header_secondary)
    private val date : TextView = itemView.findViewById(R.id.item_consumption_itemization_header_date)
    private val advise : TextView = itemView.findViewById(R.id.item_consumption_itemization_header_link)
    /**
     * This block and the uncompleted block are alternatives, and renderProfile leaves exactly one
     * of them visible.
     */
    private val profileCompletedView : ViewGroup = itemView.findViewById(R.id.item_consumption_itemization_header_profile_completed)
    private val completedButton : Button = itemView.findViewById(R.id.item_consumption_itemization_header_profile_completed_button)
    private val profileUncompletedView : ViewGroup = itemView.findViewById(R.id.item_consumption_itemization_header_profile_uncompleted)
    private val uncompletedTitle :TextView = itemView.findViewById(R.id.item_consumption_itemization_header_profile_uncompleted_title)
    private val uncompletedProgress : ProgressBar = itemView.findViewById(R.id.item_consumption_itemization_header_profile_uncompleted_progress)
    private val uncompletedButton : Button  = itemView.findViewById(R.id.item_consumption_itemization_header_profile_uncompleted_button)

    /**
     * isFlatRate defaults to false, so callers that omit it get the price shown as the main
     * amount.
     */
    fun paint(
            profileCompleted : Double,
            totalPrice: Double,
            totalKwh : Double,
            currentDate : Date,
            isFlatRate : Boolean = false
    ){
        renderProfile(profileCompleted)
        paintAmounts(isFlatRate, totalKwh, totalPrice)

        // The date is formatted as abbreviated month and year, with its first letter capitalized.
        // Tapping it asks the listener to pick another date.
        date.text = formatDate(currentDate,"MMM yyyy" ).capitalize()
        date.setOnClickListener { listener.onDateSelected() }

        advise.setOnClickListener { listener.onConsumptionAdvise() }

    }

    private fun paintAmounts(isFlatRate: Boolean, totalKwh: Double, totalPrice: Double) {
        // For a flat rate, kWh becomes the main figure under a flat-rate title and the secondary
        // line is hidden. Otherwise price is the main figure and kWh the secondary one.
        if (isFlatRate){
            monthlyTitle.text = monthlyTitle.resources.getText(R.string.consumption_monthly_flat_rate)
            totalPrimaryAmountText.text = getConsumptionFormatted(totalPrimaryAmountText.context, totalKwh)
            totalSecondaryAmountText.visibility = View.GONE
        } else {
            totalPrimaryAmountText.text = getPriceFormatted(totalPrimaryAmountText.context, totalPrice)
            totalSecondaryAmountText.text = getConsumptionFormatted(totalSecondaryAmountText.context, totalKwh)
        }
    }

    private fun renderProfile(profileCompleted: Double) {
        // Exact equality with 1.0 is required, so a value such as 0.999 still shows the
        // uncompleted block.
        if (profileCompleted == 1.0){
            completedButton.setOnClickListener {listener.onChangeProfile()}
            profileUncompletedView.visibility = View.GONE
            profileCompletedView.visibility = View.VISIBLE
        } else {
            uncompletedTitle.text = getProfileCompletedFormatted(uncompletedTitle.context, profileCompleted)
            uncompletedProgress.max = 100
            // The fraction is scaled to the 0–100 bar and truncated: 0.75 gives 75, and 0.999
            // gives 99.
            uncompletedProgress.progress = (profileCompleted *100).toInt()
            uncompletedButton.setOnClickListener { listener.onChangeProfile() }
            profileCompletedView.visibility = View.GONE
            profileUncompletedView.visibility = View.VISIBLE
        }

    }


}
