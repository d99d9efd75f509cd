/*
 * Carries one electricity consumption breakdown read from JSON, with each property bound to a JSON
 * key through its SerializedName annotation. It holds kWh consumed, prices and energy amounts for
 * periods P1 to P3, plus totals, percentages, tax amounts and savings figures. It has no logic of
 * its own and only carries the values.
 */
package com.talvarel.tuoficinaonline.core.common

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON leaves its
 * property null, and callers must null-check each value. Totals are stored as received and never
 * derived here, so totalKwh is not guaranteed to equal p1Kwh plus p2Kwh plus p3Kwh.
 */
data class ConsumptionElectricNet(
    @SerializedName("tipo_producto") val consumptionProductType: String? = null,
    @SerializedName("tipo_consumo") val consumptionType: String? = null,
    @SerializedName("kWh_Cons_P1") val p1Kwh: Double? = null,
    @SerializedName("kWh_Cons_P2") val p2Kwh: Double? = null,
    @SerializedName("kWh_Cons_P3") val p3Kwh: Double? = null,
    @SerializedName("Total_kWh_Cons") val totalKwh: Double? = null,
    @SerializedName("Precio_P1") val p1EurKwh: Double? = null,
    @SerializedName("Precio_P2") val p2EurKwh: Double? = null,
    @SerializedName("Precio_P3") val p3EurKwh: Double? = null,
    @SerializedName("Imp_Energia_P1") val p1LapseEur: Double? = null,
    @SerializedName("Imp_Energia_P2") val p2LapseEur: Double? = null,
    @SerializedName("Imp_Energia_P3") val p3LapseEur: Double? = null,
    @SerializedName("Imp_Energia") val pLapseEur: Double? = null,
    @SerializedName("Imp_Electrico_Variable") val variableLightEur: Double? = null,
    @SerializedName("IVA_Variable") val variableTaxesEur: Double? = null,
    @SerializedName("PCT_Horas") val hoursPercent: Double? = null,
    @SerializedName("PCT_kWh_Cons") val kwhPercent: Double? = null,
    @SerializedName("Ahorro_prom_sin_impuestos") val totalSavingPromotionalWithoutTaxes: Double? = null,
    @SerializedName("Ahorro_prom_con_impuestos") val totalSavingPromotionalWithTaxes: Double? = null,
    @SerializedName("Ahorro_repsol_sin_impuestos") val totalSavingRepsolWithoutTaxes: Double? = null,
    @SerializedName("Ahorro_repsol_con_impuestos") val totalSavingRepsolWithTaxes: Double? = null
)
