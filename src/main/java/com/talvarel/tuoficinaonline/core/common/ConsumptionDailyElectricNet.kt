/*
 * Gson target for one JSON record of electricity consumption and money amounts, mapping Spanish
 * JSON keys onto English-named properties. Every property is nullable and defaults to null, so a
 * key missing from the JSON leaves null rather than zero, and callers must handle nulls before
 * adding amounts.
 */
package com.talvarel.tuoficinaonline.core.common

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin generates a no-argument constructor that Gson can
 * call. Amounts with and without taxes arrive as separate keys and are stored as given, not
 * derived from each other.
 */
data class ConsumptionDailyElectricNet(

    @SerializedName("tipo_producto")
    val consumptionProductType: String? = null,

    @SerializedName("tipo_consumo")
    val consumptionType: String? = null,

    @SerializedName("Total_kWh_Cons")
    val totalKwh: Double? = null,

    @SerializedName("Imp_Energia_P1")
    val p1LapseEur: Double? = null,

    @SerializedName("Imp_Energia_P2")
    val p2LapseEur: Double? = null,

    @SerializedName("Imp_Energia_P3")
    val p3LapseEur: Double? = null,

    @SerializedName("Imp_Energia")
    val pLapseEur: Double? = null,

    @SerializedName("Imp_Electrico_Variable")
    val variableLightEur: Double? = null,

    @SerializedName("IVA_Variable")
    val variableTaxesEur: Double? = null,

    @SerializedName("Imp_fijo_sin_impuestos")
    val totalFixedWithoutTaxes: Double? = null,

    @SerializedName("Imp_fijo_con_impuestos")
    val totalFixedWithTaxes: Double? = null,

    @SerializedName("Imp_variable_sin_impuestos")
    val totalVariableWithoutTaxes: Double? = null,

    @SerializedName("Imp_variable_con_impuestos")
    val totalVariableWithTaxes: Double? = null,

    @SerializedName("Ahorro_prom_sin_impuestos")
    val totalSavingPromotionalWithoutTaxes: Double? = null,

    @SerializedName("Ahorro_prom_con_impuestos")
    val totalSavingPromotionalWithTaxes: Double? = null,

    @SerializedName("Ahorro_repsol_sin_impuestos")
    val totalSavingRepsolWithoutTaxes: Double? = null,

    @SerializedName("Ahorro_repsol_con_impuestos")
    val totalSavingRepsolWithTaxes: Double? = null
)
