/*
 * Gson target for one accumulated period in the Consumos array of ConsumptionContainerNet. It
 * carries the cost breakdown of the period and its per-item detail.
 */
package com.talvarel.tuoficinaonline.core.common;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One accumulated consumption period. Amounts are boxed, so a key missing from the JSON stays
 * null; dates use the dd/MM/yyyy format of the shared parser.
 */
public class ConsumptionNet {
    /**
     * Null when the key is absent, so check it before iterating.
     */
    @SerializedName("Detalle_Consumo")
    public ConsumptionElectricNet[] consumptionElectricNets;
    /**
     * Start and end come from separate keys, and nothing in this class checks that the start comes
     * before the end.
     */
    @SerializedName("Fecha_Inicio")
    public Date startDate;
    @SerializedName("Fecha_Fin")
    public Date endDate;
    /**
     * The total, fixed and variable amounts are separate keys, and this class does not check that
     * they add up.
     */
    @SerializedName("Imp_Total")
    public Double totalEur;
    @SerializedName("Imp_Total_Fijo")
    public Double totalFixedEur;
    @SerializedName("Imp_Total_Variable")
    public Double totalVariableEur;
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
}
