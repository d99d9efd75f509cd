/*
 * Gson target for one day of a daily consumption response. The @SerializedName values are the JSON
 * keys, and the Java names are what the rest of the code reads. Costs come as separate totals and
 * per-item amounts, and this class does not reconcile them.
 */
package com.talvarel.tuoficinaonline.core.common;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One day of consumption. Amounts are boxed, so a key missing from the JSON stays null. The
 * invoiced flag is text, and only "1" means invoiced.
 */
public class ConsumptionDailyNet {
    /**
     * The date is parsed by whatever Gson instance reads this class, so the accepted text format
     * depends on how that parser is set up.
     */
    @SerializedName("Fecha")
    public Date date;
    @SerializedName("Imp_Acumulado")
    public Double dailyAccumulatedExpense;
    @SerializedName("kWh_Acumulado")
    public Double dailyAccumulatedKwh;
    @SerializedName("Imp_Total")
    public Double totalExpense;
    @SerializedName("Imp_Total_Fijo")
    public Double fixedExpense;
    @SerializedName("Imp_Total_Variable")
    public Double variableExpense;
    @SerializedName("Facturado")
    public String isInvoiced;
    @SerializedName("IVA_Fijo")
    public Double fixedTaxesEur;
    @SerializedName("Imp_Electrico_Fijo")
    public Double fixedLightEur;
    @SerializedName("Imp_Potencia_P1")
    public Double powerEur1;
    @SerializedName("Imp_Potencia_P2")
    public Double powerEur2;
    @SerializedName("Imp_Alquiler")
    public Double rentEur;
    @SerializedName("Imp_Servicios")
    public Double servicesEur;
    @SerializedName("Imp_Otros")
    public Double otherEur;
    @SerializedName("Cuota_Fija")
    public Double fixedEur;
    @SerializedName("Imp_Reactiva")
    public Double reactEur;
    /**
     * The per-item detail of the day; it stays null when the key is absent, so check it before
     * iterating.
     */
    @SerializedName("Detalle_Consumo")
    public ConsumptionDailyElectricNet[] consumptionDailyElectricNets;
}
