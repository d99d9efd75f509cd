/*
 * Describes one hour's consumption: euros, kWh, price per kWh, the electric period type and the
 * fixed and variable euro split.
 */
package com.talvarel.tuoficinaonline.domain.model;

public class ConsumptionHourlyData {
    /**
     * A plain int, unlike the nullable Double figures; the hour's range is not checked here.
     */
    public final int hour;
    public final Double totalEur;
    public final Double totalKwh;
    public final Double eurKwh;
    public final ConsumptionElectricTypeData type;
    public final Double totalFixedEur;
    public final Double totalVariableEur;

    public ConsumptionHourlyData(int hour, Double totalEur, Double totalKwh, Double eurKwh, ConsumptionElectricTypeData type, Double totalFixedEur, Double totalVariableEur) {
        this.hour = hour;
        this.totalEur = totalEur;
        this.totalKwh = totalKwh;
        this.eurKwh = eurKwh;
        this.type = type;
        this.totalFixedEur = totalFixedEur;
        this.totalVariableEur = totalVariableEur;
    }
}
