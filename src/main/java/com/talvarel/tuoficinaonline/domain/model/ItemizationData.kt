/*
 * Stores price and kWh totals beside the elements; nothing checks they agree.
 */
package com.talvarel.tuoficinaonline.domain.model

data class ItemizationData(
    val totalPrice: Double,
    val totalKwh: Double,
    val elements: List<ItemizationElementData>
)
