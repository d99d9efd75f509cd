/*
 * Maps each appliance type to a background drawable and measures how much of an appliance list has
 * a known ownership. The when has no else, so it must cover every ApplianceData.Type. Adding a
 * type therefore fails to compile until it gets a drawable here.
 */
package com.talvarel.tuoficinaonline.support.ui

import androidx.annotation.DrawableRes
import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.ApplianceData
import com.talvarel.tuoficinaonline.domain.model.ApplianceData.Ownership.UNKNOWN
import com.talvarel.tuoficinaonline.domain.model.ApplianceData.Type.*

@DrawableRes
fun ApplianceData.Type.getBackground(): Int = when (this) {
    WASHINGMACHINE -> R.drawable.bg_appliance_washingmachine
    TUMBLEDREYER -> R.drawable.bg_appliance_tumbledreyer
    DISHWASHER -> R.drawable.bg_appliance_dishwasher
    FREEZER -> R.drawable.bg_appliance_freezer
    // REFRIGERATOR and FRIDGECOMBO share the refrigeration itemization background.
    REFRIGERATOR -> R.drawable.bg_itemization_refrigeration
    FRIDGECOMBO -> R.drawable.bg_itemization_refrigeration
    // ELECTRICSHOWER, SAUNA and WATERHEATINGPOWER all use the same water heating drawable.
    ELECTRICSHOWER -> R.drawable.bg_appliance_waterheating
    SAUNA -> R.drawable.bg_appliance_waterheating
    ELECTRICCOOLING -> R.drawable.bg_appliance_electriccooling
    OVEN -> R.drawable.bg_appliance_oven
    // GRILL, KETTLE and TOASTER share the cooking itemization background, and TV, DVD and CABLEBOX
    // share the entertainment one.
    GRILL -> R.drawable.bg_itemization_cooking
    KETTLE -> R.drawable.bg_itemization_cooking
    TOASTER -> R.drawable.bg_itemization_cooking
    TV -> R.drawable.bg_itemization_entertainment
    DVD -> R.drawable.bg_itemization_entertainment
    CABLEBOX -> R.drawable.bg_itemization_entertainment
    GAMECONSOLE -> R.drawable.bg_appliance_gameconsole
    IRON -> R.drawable.bg_itemization_laundry
    ELECTRICVEHICLE -> R.drawable.bg_appliance_electricvehicle
    POOLPUMP -> R.drawable.bg_appliance_poolpump
    OTHER -> R.drawable.bg_itemization_others
    SPACEHEATINGPOWER -> R.drawable.bg_appliance_spaceheatingpower
    WATERHEATINGPOWER -> R.drawable.bg_appliance_waterheating
    // COMPUTER and TABLET share one branch.
    COMPUTER,
    TABLET -> R.drawable.bg_appliance_computer
}

/**
 * Returns a fraction from 0.0 to 1.0, not a value scaled by 100: 3 known out of 4 gives 0.75. An
 * empty list divides 0.0 by 0.0, which yields NaN.
 */
fun getItemizationProfileCompletedPercent(appliances: List<ApplianceData>) = appliances.count {
    it.ownership != UNKNOWN
}.toDouble().div(appliances.size.toDouble())
