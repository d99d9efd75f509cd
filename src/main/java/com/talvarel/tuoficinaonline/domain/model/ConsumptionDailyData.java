/*
 * Describes one day of consumption: accumulated and per-day euro and kWh figures, the fixed and
 * variable euro amounts, whether the day is invoiced, and the detailed expense and product-type
 * objects.
 */
package com.talvarel.tuoficinaonline.domain.model;

import java.util.Date;

public class ConsumptionDailyData {
    public final Date date;
    /**
     * Boxed Doubles, so any figure may be null; unboxing a null one into a double throws
     * NullPointerException.
     */
    public final Double totalAccumulatedEur;
    public final Double totalAccumulatedKwh;
    public final Double totalEur;
    public final Double totalKwh;
    public final Double fixedEur;
    public final Double variableEur;
    public final boolean isInvoiced;
    /**
     * The detailed breakdowns sit next to the plain fixedEur and variableEur sums; the constructor
     * does not check that they agree.
     */
    public final FixedExpenseData fixedExpense;
    public final VariableExpenseData variableExpense;
    public final ConsumptionProductTypeData consumptionProductTypeData;

    public ConsumptionDailyData(Date date, Double totalAccumulatedEur, Double totalAccumulatedKwh, Double totalEur, Double totalKwh, Double fixedEur, Double variableEur, boolean isInvoiced, FixedExpenseData fixedExpense, VariableExpenseData variableExpense, ConsumptionProductTypeData consumptionProductTypeData) {
        this.date = date;
        this.totalAccumulatedEur = totalAccumulatedEur;
        this.totalAccumulatedKwh = totalAccumulatedKwh;
        this.totalEur = totalEur;
        this.totalKwh = totalKwh;
        this.fixedEur = fixedEur;
        this.variableEur = variableEur;
        this.isInvoiced = isInvoiced;
        this.fixedExpense = fixedExpense;
        this.variableExpense = variableExpense;
        this.consumptionProductTypeData = consumptionProductTypeData;
    }
}
