/*
 * Splits a fixed cost into power, second power, rental, services, taxes and other amounts,
 * alongside a total and a fixed amount.
 */
package com.talvarel.tuoficinaonline.domain.model;

public class FixedExpenseData {
    /**
     * Boxed values that may be null; the constructor does not check that the parts add up to
     * totalEur.
     */
    public final Double totalEur;
    public final Double powerEur;
    public final Double powerEur2;
    public final Double rentalEur;
    public final Double servicesEur;
    public final Double taxesEur;
    public final Double otherEur;
    public final Double fixedEur;

    public FixedExpenseData(Double totalEur, Double powerEur, Double powerEur2, Double rentalEur, Double servicesEur, Double taxesEur, Double otherEur, Double fixedEur) {
        this.totalEur = totalEur;
        this.powerEur = powerEur;
        this.powerEur2 = powerEur2;
        this.rentalEur = rentalEur;
        this.servicesEur = servicesEur;
        this.taxesEur = taxesEur;
        this.otherEur = otherEur;
        this.fixedEur = fixedEur;
    }
}
