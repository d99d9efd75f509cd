/*
 * Turns parsed JSON responses about a contract's consumption into domain objects. Each static
 * getter returns a ResponseProcessor built by JsonProcessor around a Gson-mapped private class,
 * plus a lambda or method reference that converts it. getAccumulated sums kWh and promotional
 * discounts over the first consumption entry and derives the product types. getAccumulatedDates
 * and getNextInvoice read the first array entry and throw TransformerException when it is missing.
 * The static ConsumptionTransformer is set only by the constructor, so an instance must exist
 * before the accumulated or hourly processors run their conversion.
 */
package com.talvarel.tuoficinaonline.core.accumulated.service;

import com.google.gson.annotations.SerializedName;
import com.talvarel.tuoficinaonline.core.common.ConsumptionContainerNet;
import com.talvarel.tuoficinaonline.core.common.ConsumptionDailyContainerNet;
import com.talvarel.tuoficinaonline.core.common.ConsumptionElectricNet;
import com.talvarel.tuoficinaonline.core.common.ConsumptionHourlyContainerNet;
import com.talvarel.tuoficinaonline.core.common.ConsumptionNet;
import com.talvarel.tuoficinaonline.core.common.ConsumptionTransformer;
import com.talvarel.tuoficinaonline.core.internal.support.netclient.JsonProcessor;
import com.talvarel.tuoficinaonline.core.internal.support.netclient.TransformerException;
import com.talvarel.tuoficinaonline.core.nethelper.response.ResponseNet;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedData;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedDatesData;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedFiablity;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionDailyData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionHourlyData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionProductTypeData;
import com.talvarel.tuoficinaonline.domain.model.ContractType;
import com.talvarel.tuoficinaonline.domain.model.NextInvoiceData;
import com.talvarel.tuoficinaonline.support.DateUtils;
import com.talvarel.tuoficinaonline.support.SupportKt;
import com.talvarel.tuoficinaonline.support.netclient.ResponseProcessor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class AccumulatedProcessor {
    /**
     * TOTAL is matched exactly, while the other three labels are compared against the lowercased
     * type, so a type of "Gratis" still matches FREE_SUNDAY but "total" does not match TOTAL.
     */
    public static final String TOTAL = "Total";
    public static final String PROMOTED = "promocionada";
    public static final String FREE_SUNDAY = "gratis";
    public static final String FREE_REPSOL = "gratisrepsol";
    /**
     * Pattern used by getNextInvoice to parse the expected invoice date string into a Date.
     */
    private static final String DATE_TEMPLATE = "dd/MM/yyyy";
    /**
     * Static yet assigned per construction, so each new instance replaces it, and it stays null
     * until the first instance is created.
     */
    private static ConsumptionTransformer consumptionTransformer;

    AccumulatedProcessor() {
        consumptionTransformer = new ConsumptionTransformer();
    }

    static ResponseProcessor<AccumulatedData> getAccumulated() {
        return JsonProcessor.process(AccumulatedNet.class, null, accumulatedNet -> {
            // A missing container or an empty consumos array makes the lambda return null instead
            // of throwing, unlike the dates and next-invoice processors.
            if (!hasAccumulatedValidData(accumulatedNet)) return null;

            // Only the first consumption entry is used
            ConsumptionNet consumptionNet = accumulatedNet.accumulatedContainerNet.consumos[0];

            // Accumulators filled by the loop over the electric entries; all stay at zero or false
            // when there are no entries.
            double totalKwh = 0;
            double discountPercent = 0;
            double discountEuros = 0;
            boolean freeRepsol = false;
            //has consumption Electric Nets (detailed consumption information)
            if (consumptionNet.consumptionElectricNets != null && consumptionNet.consumptionElectricNets.length > 0) {
                // Null entries are skipped, so a partly null array still yields totals from the
                // remaining entries.
                for (ConsumptionElectricNet consumptionElectricNet : consumptionNet.consumptionElectricNets) {
                    if (consumptionElectricNet == null) continue;

                    // kWh is summed over every non-null entry whatever its type, including the
                    // Total row.
                    if (consumptionElectricNet.getTotalKwh() != null) {
                        totalKwh += consumptionElectricNet.getTotalKwh();
                    }

                    if (consumptionElectricNet.getConsumptionType() != null) {
                        String consumptionTypeNetString = consumptionElectricNet.getConsumptionType();

                        // discountEuros is assigned, not added, so when several Total rows appear
                        // the last one decides.
                        if (consumptionTypeNetString.equals(TOTAL)) {
                            discountEuros = getTotalSavingPromotional(consumptionElectricNet);
                        } else if (consumptionElectricNet.getKwhPercent() != null && (consumptionTypeNetString.toLowerCase().equals(PROMOTED) || consumptionTypeNetString.toLowerCase().equals(FREE_SUNDAY) || consumptionTypeNetString.toLowerCase().equals(FREE_REPSOL))) {
                            discountPercent += consumptionElectricNet.getKwhPercent() * 100;

                            // The flag is set when any matched entry is of the free-Repsol kind,
                            // and it is never reset within the loop.
                            if (consumptionTypeNetString.toLowerCase().equals(FREE_REPSOL)) {
                                freeRepsol = true;
                            }
                        }
                    }
                }
            }

            // Built once and used twice: stored in the result and scanned for the daily product
            // type.
            List<ConsumptionDailyData> consumptionDailyDataList = consumptionTransformer.transformConsumptionDailyList(accumulatedNet.dailyContainerNet);

            // A null totalEur becomes 0 so the constructor always gets a number.
            return new AccumulatedData(
                    getConsumptionProductTypeFromConsumptionNet(consumptionNet),
                    consumptionNet.startDate,
                    consumptionNet.endDate,
                    DateUtils.getDiffDays(consumptionNet.startDate, consumptionNet.endDate),
                    0,
                    consumptionNet.totalEur != null ? consumptionNet.totalEur : 0,
                    totalKwh,
                    ContractType.NONE,
                    consumptionTransformer.transformFixedExpense(consumptionNet),
                    consumptionTransformer.transformVariableExpense(consumptionNet),
                    consumptionDailyDataList,
                    discountEuros,
                    discountPercent,
                    getDailyConsumptionProductTypeFromConsumptionDailyData(consumptionDailyDataList),
                    freeRepsol);
        }, null);
    }

    /**
     * Null parts count as zero. For example, 3.5 promotional and 1.2 Repsol savings give 4.7, and
     * 3.5 with a null Repsol saving gives 3.5.
     */
    private static double getTotalSavingPromotional(ConsumptionElectricNet consumptionElectricNet) {
        double savingPromotional = 0;
        if (consumptionElectricNet.getTotalSavingPromotionalWithTaxes() != null) {
            savingPromotional += consumptionElectricNet.getTotalSavingPromotionalWithTaxes();
        }
        if (consumptionElectricNet.getTotalSavingRepsolWithTaxes() != null) {
            savingPromotional += consumptionElectricNet.getTotalSavingRepsolWithTaxes();
        }

        return savingPromotional;
    }

    /**
     * Only the first electric entry decides the product type. DEFAULT is returned when the array,
     * that entry or its type is absent.
     */
    private static ConsumptionProductTypeData getConsumptionProductTypeFromConsumptionNet(ConsumptionNet consumptionNet) {
        if (consumptionNet.consumptionElectricNets == null || consumptionNet.consumptionElectricNets.length <= 0 || consumptionNet.consumptionElectricNets[0] == null || consumptionNet.consumptionElectricNets[0].getConsumptionProductType() == null)
            return ConsumptionProductTypeData.DEFAULT;

        return ConsumptionTransformer.getConsumptionProductType(consumptionNet.consumptionElectricNets[0].getConsumptionProductType());
    }

    /**
     * Collects the distinct product types of the daily rows. For example, [SMART_PRODUCT,
     * SMART_PRODUCT] gives SMART_PRODUCT, [SMART_PRODUCT, DEFAULT] gives MIXED, and a single other
     * type gives DEFAULT.
     */
    private static ConsumptionProductTypeData getDailyConsumptionProductTypeFromConsumptionDailyData(List<ConsumptionDailyData> consumptionDailyData) {
        List<ConsumptionProductTypeData> productTypes = new ArrayList<>();

        // The empty check also makes the later get(0) safe, because a non-empty list always adds
        // at least one type.
        if (consumptionDailyData == null || consumptionDailyData.size() <= 0) return ConsumptionProductTypeData.DEFAULT;

        for (ConsumptionDailyData data : consumptionDailyData) {
            if (!productTypes.contains(data.consumptionProductTypeData)) {
                productTypes.add(data.consumptionProductTypeData);
            }
        }

        if (productTypes.size() > 1) return ConsumptionProductTypeData.MIXED;

        if (productTypes.get(0) == ConsumptionProductTypeData.SMART_PRODUCT) {
            return ConsumptionProductTypeData.SMART_PRODUCT;
        }

        return ConsumptionProductTypeData.DEFAULT;
    }

    static ResponseProcessor<List<ConsumptionHourlyData>> getHourlyConsumptions() {
        // The hourly conversion is delegated entirely to the shared ConsumptionTransformer.
        return JsonProcessor.process(ConsumptionHourlyContainerNet.class, null, consumptionHourlyNets -> consumptionTransformer.transformConsumptionHourly(consumptionHourlyNets), null);
    }

    static ResponseProcessor<AccumulatedDatesData> getAccumulatedDates() {
        return JsonProcessor.process(ConsumptionContainerNet.class, null, consumptionContainerNet -> {
            // Only the first consumption entry supplies the start and end dates; extra entries are
            // ignored.
            if (consumptionContainerNet.consumos == null || consumptionContainerNet.consumos.length <= 0) throw new TransformerException("Not valid data");

            return new AccumulatedDatesData(consumptionContainerNet.consumos[0].startDate, consumptionContainerNet.consumos[0].endDate);
        }, null);
    }

    static ResponseProcessor<AccumulatedFiablity> getAccumulatedFiability() {
        // fullProcess hands the converter the whole ResponseNet, so both the data part and the
        // metadata part can be read.
        return JsonProcessor.fullProcess(AccumulatedFiabilityDataNet.class, AccumulatedFiabilityMetaNet.class, AccumulatedProcessor::transformAccumulatedFiability);
    }

    /**
     * Tolerates a null response, null data or null metadata, falling back to a null date and false
     * reliability.
     */
    private static AccumulatedFiablity transformAccumulatedFiability(ResponseNet<AccumulatedFiabilityDataNet, AccumulatedFiabilityMetaNet> accumulatedFiabilityDataNetAccumulatedFiabilityMetaNetResponseNet) {
        Date lastInvoiceEndDate = null;
        boolean fiability = false;

        if (accumulatedFiabilityDataNetAccumulatedFiabilityMetaNetResponseNet != null) {
            if (accumulatedFiabilityDataNetAccumulatedFiabilityMetaNetResponseNet.data != null && accumulatedFiabilityDataNetAccumulatedFiabilityMetaNetResponseNet.data.lastInvoiceEndDate != null) {
                lastInvoiceEndDate = accumulatedFiabilityDataNetAccumulatedFiabilityMetaNetResponseNet.data.lastInvoiceEndDate;
            }

            // Only a flag of exactly 1 counts as reliable; 0 or any other value yields false.
            if (accumulatedFiabilityDataNetAccumulatedFiabilityMetaNetResponseNet.metadata != null && accumulatedFiabilityDataNetAccumulatedFiabilityMetaNetResponseNet.metadata.fiability == 1) {
                fiability = true;
            }
        }

        return new AccumulatedFiablity(lastInvoiceEndDate, fiability);
    }

    static ResponseProcessor<NextInvoiceData> getNextInvoice() {
        return JsonProcessor.process(NextInvoiceExpenseNet.class, null, invoiceExpenseNet -> {
            Double totalExpense;
            Date date;

            // An absent or empty array is rejected before index 0 is read.
            if (invoiceExpenseNet.consumption == null || invoiceExpenseNet.consumption.length <= 0) throw new TransformerException("Not valid data");

            totalExpense = invoiceExpenseNet.consumption[0].totalExpense;
            date = SupportKt.getDate(invoiceExpenseNet.consumption[0].date, DATE_TEMPLATE);

            // The negated comparison rejects null, zero, negative and NaN totals alike, since NaN
            // > 0 is false.
            if (totalExpense == null || !(totalExpense > 0)) throw new TransformerException("Not valid data");

            return new NextInvoiceData(totalExpense, date);
        }, null);
    }

    /**
     * Checks the container and its consumos array only; dailyContainerNet may still be null here.
     */
    private static boolean hasAccumulatedValidData(AccumulatedNet accumulatedNet) {
        return accumulatedNet.accumulatedContainerNet != null && accumulatedNet.accumulatedContainerNet.consumos != null && accumulatedNet.accumulatedContainerNet.consumos.length > 0;

    }

    /**
     * Gson target for the dashboard response, whose accumulated section and daily section arrive
     * under separate JSON keys.
     */
    private class AccumulatedNet {
        @SerializedName(value = "sas_acumulado")
        ConsumptionContainerNet accumulatedContainerNet;

        @SerializedName(value = "sas_diario")
        ConsumptionDailyContainerNet dailyContainerNet;

        AccumulatedNet(ConsumptionContainerNet accumulatedContainerNet, ConsumptionDailyContainerNet dailyContainerNet) {
            this.accumulatedContainerNet = accumulatedContainerNet;
            this.dailyContainerNet = dailyContainerNet;
        }
    }

    private class AccumulatedFiabilityDataNet {
        @SerializedName(value = "last_invoice_end_date")
        Date lastInvoiceEndDate;

        public AccumulatedFiabilityDataNet(Date lastInvoiceEndDate) {
            this.lastInvoiceEndDate = lastInvoiceEndDate;
        }
    }

    /**
     * Metadata part of the reliability response; the flag is an int that
     * transformAccumulatedFiability compares with 1.
     */
    private class AccumulatedFiabilityMetaNet {
        @SerializedName(value = "SAS_invoice_data_fiability")
        int fiability;

        AccumulatedFiabilityMetaNet(int fiability) {
            this.fiability = fiability;
        }
    }

    /**
     * Gson target for the next-invoice response, whose detail rows sit in an array under the
     * "Consumos" key.
     */
    private class NextInvoiceExpenseNet {
        @SerializedName(value = "Consumos")
        final NextInvoiceExpenseDetailNet[] consumption;

        NextInvoiceExpenseNet(NextInvoiceExpenseDetailNet[] consumption) {
            this.consumption = consumption;
        }

        class NextInvoiceExpenseDetailNet {
            @SerializedName(value = "Imp_Total_Fijo")
            Double fixedExpense;

            @SerializedName(value = "Imp_Total_Variable")
            Double variableExpense;

            @SerializedName(value = "Imp_Total")
            Double totalExpense;

            @SerializedName(value = "IVA_Fijo")
            Double fixedTaxes;

            @SerializedName(value = "IVA_Variable")
            Double variableTaxes;

            @SerializedName(value = "Fecha_Prevista")
            String date;

            NextInvoiceExpenseDetailNet(Double fixedExpense, Double variableExpense, Double totalExpense, Double fixedTaxes, Double variableTaxes, String date) {
                this.fixedExpense = fixedExpense;
                this.variableExpense = variableExpense;
                this.totalExpense = totalExpense;
                this.fixedTaxes = fixedTaxes;
                this.variableTaxes = variableTaxes;
                this.date = date;
            }
        }
    }
}
