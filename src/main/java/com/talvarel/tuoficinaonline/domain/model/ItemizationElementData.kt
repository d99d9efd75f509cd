/*
 * Holds one itemized energy entry with its category Type, name, description, consumption in kWh,
 * price in euros and an integer order value.
 */
package com.talvarel.tuoficinaonline.domain.model

data class ItemizationElementData(val id: String, val type: Type, val name: String,
                                  val description: String, val consumptionKwh: Double,
                                  val priceEuro: Double, val order: Int) {
    enum class Type { ALWAYS_ON, REFRIGERATION, COOLING, SPACE_HEATING, WATER_HEATING, COOKING,
        LAUNDRY, LIGHTING, ENTERTAINMENT, ELECTRIC_VEHICLE, POOL_PUMP, OTHER, NONE }
}
