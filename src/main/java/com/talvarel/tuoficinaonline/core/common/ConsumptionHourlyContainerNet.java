/*
 * Gson target for an hourly consumption response, with one nested class per hour entry.
 */
package com.talvarel.tuoficinaonline.core.common;

import com.google.gson.annotations.SerializedName;

/**
 * Hourly consumption of one day: 24 entries, or 25 on the day the clock goes back.
 */
public class ConsumptionHourlyContainerNet {
    @SerializedName("Consumos")
    public ConsumptionHourlyNet[] consumptionHourlyNet;

    /**
     * One hour. The hour is a plain int, so a missing key reads as 0; the amounts stay null.
     */
    public static class ConsumptionHourlyNet {
        /**
         * Because the hour is a plain int, a missing key and an hour whose value is 0 cannot be
         * told apart here.
         */
        @SerializedName("Hora")
        public int hour;
        @SerializedName("Imp_Total")
        public Double totalEur;
        @SerializedName("Total_kWh_Cons")
        public Double totalKwh;
        @SerializedName("Imp_Total_Fijo")
        public Double totalFixedEur;
        @SerializedName("Imp_Total_Variable")
        public Double totalVariableEur;
        @SerializedName("Precio")
        public Double pEurKwh;
        /**
         * Both type texts are kept exactly as sent; nothing in this class maps them to enums.
         */
        @SerializedName("tipo_consumo")
        public String consumptionType;
        @SerializedName("tipo_producto")
        public String consumptionProductType;
    }
}
