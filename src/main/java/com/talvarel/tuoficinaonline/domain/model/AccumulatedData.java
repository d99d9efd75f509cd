/*
 * Holds one accumulated-consumption snapshot for a contract: period dates, day counts, euro and
 * kWh totals, the fixed and variable cost breakdowns, per-day entries and product-type data, all
 * handed in through a single constructor.
 */
package com.talvarel.tuoficinaonline.domain.model;

import java.util.Date;
import java.util.List;

public class AccumulatedData {
    public final ConsumptionProductTypeData accumulatedProductTypeData;
    public final Date dateInitLapse;
    public final Date dateLastUpdateData;
    public final int countDays;
    /**
     * Non-final, unlike countDays, so the estimated day count can be changed after construction.
     */
    public int estimatedDays;
    public final double totalEur;
    public final double totalKwh;
    /**
     * Also non-final; it uses the same GAS/LIGHT/NONE kind that ContractData carries.
     */
    public ContractType type;
    public final FixedExpenseData fixedExpense;
    public final VariableExpenseData variableExpense;
    public final List<ConsumptionDailyData> dailyConsumption;
    public final double totalSavingWithTaxes;
    public final double promotedPercent;
    public final ConsumptionProductTypeData dailyProductTypeData;
    public final boolean hasRepsolEventFreeHours;

    /**
     * Not a constructor argument: every instance starts as true, and only a later write to this
     * public field can change it.
     */
    public boolean fiability = true;

    /**
     * Stores each argument as given, with no validation; the dailyConsumption list is kept by
     * reference, so the caller and this object share it.
     */
    public AccumulatedData(ConsumptionProductTypeData accumulatedProductTypeData, Date dateInitLapse,Date dateLastUpdateData,
                           int countDays, int estimatedDays, double totalEur, double totalKwh,
                           ContractType type, FixedExpenseData fixedExpense, VariableExpenseData variableExpense,
                           List<ConsumptionDailyData> dailyConsumption, double totalSavingWithTaxes, double promotedPercent,
                           ConsumptionProductTypeData dailyProductTypeData, boolean hasRepsolEventFreeHours) {
        this.accumulatedProductTypeData = accumulatedProductTypeData;
        this.dateInitLapse = dateInitLapse;
        this.dateLastUpdateData = dateLastUpdateData;
        this.countDays = countDays;
        this.estimatedDays = estimatedDays;
        this.totalEur = totalEur;
        this.totalKwh = totalKwh;
        this.type = type;
        this.fixedExpense = fixedExpense;
        this.variableExpense = variableExpense;
        this.dailyConsumption = dailyConsumption;
        this.totalSavingWithTaxes = totalSavingWithTaxes;
        this.promotedPercent = promotedPercent;
        this.dailyProductTypeData = dailyProductTypeData;
        this.hasRepsolEventFreeHours = hasRepsolEventFreeHours;
    }
}
