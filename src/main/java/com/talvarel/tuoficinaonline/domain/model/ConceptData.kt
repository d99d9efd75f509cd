/*
 * Pairs product and electric types with an amount, the only mutable field.
 */
package com.talvarel.tuoficinaonline.domain.model

data class ConceptData(
    val consumptionProductTypeData: ConsumptionProductTypeData,
    val consumptionElectricTypeData: ConsumptionElectricTypeData,
    var amount: Double
)
