/*
 * Maps each ItemizationElementData.Type to a drawable resource id for display: a selected wheel
 * icon, a plain wheel icon, a general icon and a background. All four functions share one shape.
 * Each starts from the OTHER drawable as a default and reassigns it in a when over the type, so
 * OTHER and NONE share one resource. A new Type constant needs a branch in every function, or it
 * quietly shows the OTHER drawable.
 */
package com.talvarel.tuoficinaonline.support.ui

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.ItemizationElementData

/**
 * Returns the _selected variant of the category icon; for example, COOLING gives
 * ic_cooling_selected. The unselected names come from getIconWheel, so both functions must be kept
 * in step when a type is added or renamed.
 */
fun ItemizationElementData.Type.getIconWheelSelected(): Int {
    // Fallback that is returned for any type the when below does not match.
    var icon = R.drawable.ic_other_selected
    when (this) {
        ItemizationElementData.Type.ALWAYS_ON -> {
            icon = R.drawable.ic_always_on_selected
        }
        ItemizationElementData.Type.REFRIGERATION -> {
            icon = R.drawable.ic_refrigeration_selected
        }
        ItemizationElementData.Type.COOLING -> {
            icon = R.drawable.ic_cooling_selected
        }
        ItemizationElementData.Type.SPACE_HEATING -> {
            icon = R.drawable.ic_space_heating_selected
        }
        ItemizationElementData.Type.WATER_HEATING -> {
            icon = R.drawable.ic_water_heating_selected
        }
        ItemizationElementData.Type.COOKING -> {
            icon = R.drawable.ic_cooking_selected
        }
        ItemizationElementData.Type.LAUNDRY -> {
            icon = R.drawable.ic_laundry_selected
        }
        ItemizationElementData.Type.LIGHTING -> {
            icon = R.drawable.ic_lighting_selected
        }
        ItemizationElementData.Type.ENTERTAINMENT -> {
            icon = R.drawable.ic_entertainment_selected
        }
        ItemizationElementData.Type.ELECTRIC_VEHICLE -> {
            icon = R.drawable.ic_electric_vehicle_selected
        }
        ItemizationElementData.Type.POOL_PUMP -> {
            icon = R.drawable.ic_pool_pump_selected
        }
        // OTHER and NONE resolve to the same drawable as the initial default, so the result is
        // identical whether or not this branch is reached.
        ItemizationElementData.Type.OTHER,
        ItemizationElementData.Type.NONE -> {
            icon = R.drawable.ic_other_selected
        }
    }
    return icon
}

/**
 * Returns the unselected wheel icon. Its mapping currently matches getIcon entry for entry, but
 * the two are separate functions, so editing one leaves the other unchanged.
 */
fun ItemizationElementData.Type.getIconWheel(): Int {
    var icon = R.drawable.ic_other
    when (this) {
        ItemizationElementData.Type.ALWAYS_ON -> {
            icon = R.drawable.ic_always_on
        }
        ItemizationElementData.Type.REFRIGERATION -> {
            icon = R.drawable.ic_refrigeration
        }
        ItemizationElementData.Type.COOLING -> {
            icon = R.drawable.ic_cooling
        }
        ItemizationElementData.Type.SPACE_HEATING -> {
            icon = R.drawable.ic_space_heating
        }
        ItemizationElementData.Type.WATER_HEATING -> {
            icon = R.drawable.ic_water_heating
        }
        ItemizationElementData.Type.COOKING -> {
            icon = R.drawable.ic_cooking
        }
        ItemizationElementData.Type.LAUNDRY -> {
            icon = R.drawable.ic_laundry
        }
        ItemizationElementData.Type.LIGHTING -> {
            icon = R.drawable.ic_lighting
        }
        ItemizationElementData.Type.ENTERTAINMENT -> {
            icon = R.drawable.ic_entertainment
        }
        ItemizationElementData.Type.ELECTRIC_VEHICLE -> {
            icon = R.drawable.ic_electric_vehicle
        }
        ItemizationElementData.Type.POOL_PUMP -> {
            icon = R.drawable.ic_pool_pump
        }
        ItemizationElementData.Type.OTHER,
        ItemizationElementData.Type.NONE -> {
            icon = R.drawable.ic_other
        }
    }
    return icon
}

/**
 * Returns the general category icon; for example, LAUNDRY gives ic_laundry. NONE has no icon of
 * its own and shows as OTHER.
 */
fun ItemizationElementData.Type.getIcon(): Int {
    var icon = R.drawable.ic_other
    when (this) {
        ItemizationElementData.Type.ALWAYS_ON -> {
            icon = R.drawable.ic_always_on
        }
        ItemizationElementData.Type.REFRIGERATION -> {
            icon = R.drawable.ic_refrigeration
        }
        ItemizationElementData.Type.COOLING -> {
            icon = R.drawable.ic_cooling
        }
        ItemizationElementData.Type.SPACE_HEATING -> {
            icon = R.drawable.ic_space_heating
        }
        ItemizationElementData.Type.WATER_HEATING -> {
            icon = R.drawable.ic_water_heating
        }
        ItemizationElementData.Type.COOKING -> {
            icon = R.drawable.ic_cooking
        }
        ItemizationElementData.Type.LAUNDRY -> {
            icon = R.drawable.ic_laundry
        }
        ItemizationElementData.Type.LIGHTING -> {
            icon = R.drawable.ic_lighting
        }
        ItemizationElementData.Type.ENTERTAINMENT -> {
            icon = R.drawable.ic_entertainment
        }
        ItemizationElementData.Type.ELECTRIC_VEHICLE -> {
            icon = R.drawable.ic_electric_vehicle
        }
        ItemizationElementData.Type.POOL_PUMP -> {
            icon = R.drawable.ic_pool_pump
        }
        ItemizationElementData.Type.OTHER,
        ItemizationElementData.Type.NONE -> {
            icon = R.drawable.ic_other
        }
    }
    return icon
}

/**
 * Returns the background drawable for a category. Unlike the icons, the ELECTRIC_VEHICLE and
 * POOL_PUMP resources are named without the inner underscore, as bg_itemization_electricvehicle
 * and bg_itemization_poolpump, and OTHER maps to the plural bg_itemization_others.
 */
fun ItemizationElementData.Type.getBackground(): Int {
    var background = R.drawable.bg_itemization_others
    when (this) {
        ItemizationElementData.Type.ALWAYS_ON -> {
            background = R.drawable.bg_itemization_always_on;
        }
        ItemizationElementData.Type.REFRIGERATION -> {
            background = R.drawable.bg_itemization_refrigeration;
        }
        ItemizationElementData.Type.COOLING -> {
            background = R.drawable.bg_itemization_cooling;
        }
        ItemizationElementData.Type.SPACE_HEATING -> {
            background = R.drawable.bg_itemization_space_heating;
        }
        ItemizationElementData.Type.WATER_HEATING -> {
            background = R.drawable.bg_itemization_water_heating;
        }
        ItemizationElementData.Type.COOKING -> {
            background = R.drawable.bg_itemization_cooking;
        }
        ItemizationElementData.Type.LAUNDRY -> {
            background = R.drawable.bg_itemization_laundry;
        }
        ItemizationElementData.Type.LIGHTING -> {
            background = R.drawable.bg_itemization_lighting;
        }
        ItemizationElementData.Type.ENTERTAINMENT -> {
            background = R.drawable.bg_itemization_entertainment;
        }
        ItemizationElementData.Type.ELECTRIC_VEHICLE -> {
            background = R.drawable.bg_itemization_electricvehicle;
        }
        ItemizationElementData.Type.POOL_PUMP -> {
            background = R.drawable.bg_itemization_poolpump;
        }
        ItemizationElementData.Type.OTHER,
        ItemizationElementData.Type.NONE -> {
            background = R.drawable.bg_itemization_others;
        }
    }
    // Holds the id set by the matching branch, or the initial bg_itemization_others if no branch
    // matched.
    return background
}
