/*
 * Converts network response objects for electricity consumption into domain data: hourly readings,
 * daily readings, and the fixed and variable expense breakdowns of a billing period. Hourly
 * conversion checks once whether the day has a repeated hour, then shifts the hour numbers of
 * every entry it keeps. Daily conversion builds each day's data from that day's electric entries.
 * It uses the same concept classification and the same slot-filling helper as the period-level
 * variable expense. Classification by consumption type and product string is exposed as static
 * methods. Nothing is kept between calls, because each variable-expense call fills its own
 * VariablesConcepts holder.
 */
package com.talvarel.tuoficinaonline.core.common;

import com.talvarel.tuoficinaonline.domain.model.ConceptData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionDailyData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionElectricTypeData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionHourlyData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionProductTypeData;
import com.talvarel.tuoficinaonline.domain.model.FixedExpenseData;
import com.talvarel.tuoficinaonline.domain.model.VariableExpenseData;
import com.talvarel.tuoficinaonline.support.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances have no fields, only static constants, so one instance can serve any number of
 * conversions and each public method depends only on its arguments.
 */
public class ConsumptionTransformer {

    /**
     * Marker searched for inside the upper-cased product type string. Its presence splits "punta"
     * into PUNTA or NORMAL and "valle" into VALLE_DIS or VALLE.
     */
    private static final String TIME_DISCRIMINATION = "DISCRIMINACIÃ“N HORARIA";
    /**
     * First hour number that getHour moves back by one on a day with a repeated hour; hours below
     * it keep their number.
     */
    private static final int HOUR_ON_CHANGE_TIME = 3;
    // 24 hours from 00:00 until 23:00 but if we have another hour in same day
    // because of daylight saving time we have 25 hours.
    private static final int MAX_TOTAL_ITEMS_SIZE = 25;

    /**
     * Keeps the input order and drops two kinds of entry: those with a null totalEur, and those
     * whose pEurKwh and totalKwh are both null. The repeated-hour flag is computed before the loop
     * because it depends on the last entry of the whole array, not on the entry being converted.
     */
    public List<ConsumptionHourlyData> transformConsumptionHourly(final ConsumptionHourlyContainerNet consumptionHourlyContainer) {
        List<ConsumptionHourlyData> result = new ArrayList<>();
        final ConsumptionHourlyContainerNet.ConsumptionHourlyNet[] consumptionHourlyNets = consumptionHourlyContainer.consumptionHourlyNet;
        // Example: with 25 entries and the last priced at 0.12, the flag is true, so an entry
        // reported as hour 3 is stored as hour 2.
        final boolean currentConsumptionOneMoreHour = isCurrentConsumptionOneMoreHour(consumptionHourlyNets);
        for (ConsumptionHourlyContainerNet.ConsumptionHourlyNet consumptionHourlyNet : consumptionHourlyNets) {
            // Only get hours with data
            if(consumptionHourlyNet.totalEur != null) {
                final ConsumptionHourlyData consumptionProductTypeData = transformConsumptionHourly(consumptionHourlyNet, currentConsumptionOneMoreHour);
                // Skip entries where both pEurKwh and totalKwh are null
                if(isValidConsumptionDay(consumptionHourlyNet)) {
                    result.add(consumptionProductTypeData);
                }
            }
        }
        return result;
    }

    /**
     * Returns false only when both pEurKwh and totalKwh are null; either one being present, even
     * as zero, is enough to keep the entry.
     */
    private boolean isValidConsumptionDay(final ConsumptionHourlyContainerNet.ConsumptionHourlyNet consumptionHourlyNet) {
        return !((consumptionHourlyNet.pEurKwh == null && consumptionHourlyNet.totalKwh == null));
    }

    /**
     * A null container is replaced by one constructed with null, so the call reaches the array
     * overload, whose null check returns an empty list.
     */
    public List<ConsumptionDailyData> transformConsumptionDailyList(ConsumptionDailyContainerNet consumptionDailyContainerNet) {
        final ConsumptionDailyContainerNet safeConsumptionDaily = (consumptionDailyContainerNet != null)
                ? consumptionDailyContainerNet
                : new ConsumptionDailyContainerNet(null);

        return transformConsumptionDailyList(safeConsumptionDaily.consumptionDailyNets);
    }

    /**
     * Returns a new mutable list with one ConsumptionDailyData per element, in the same order; a
     * null or empty array gives an empty list.
     */
    public List<ConsumptionDailyData> transformConsumptionDailyList(final ConsumptionDailyNet[] consumptionDailyNets) {
        List<ConsumptionDailyData> consumptionDailyList = new ArrayList<>();
        if (consumptionDailyNets == null || consumptionDailyNets.length == 0) {
           return consumptionDailyList;
        }
        for (ConsumptionDailyNet consumptionDaily : consumptionDailyNets) {
            final ConsumptionDailyData consumptionDailyData = transformConsumptionDaily(consumptionDaily);
            consumptionDailyList.add(consumptionDailyData);
        }
        return consumptionDailyList;
    }

    /**
     * Builds the period's variable expense from its electric entries. Entries classified as TOTAL
     * are skipped entirely, so neither their taxes nor their lapse amount count. For every other
     * entry, variable taxes and variable light go into one running sum, with nulls counted as
     * zero; two entries each with taxes 0.40 and light 0.10 give 1.00. The three free types are
     * kept only when the entry has a positive totalKwh, so a free concept with zero consumption
     * does not appear in the list.
     */
    public VariableExpenseData transformVariableExpense(ConsumptionNet consumptionNet) {
        Double variableTaxes = 0d;
        final VariablesConcepts variablesConcepts = new VariablesConcepts();

        if (consumptionNet.consumptionElectricNets != null && consumptionNet.consumptionElectricNets.length > 0) {
            for (ConsumptionElectricNet electricNet : consumptionNet.consumptionElectricNets) {
                final ConsumptionElectricTypeData consumptionElectricTypeData = getconsumptionElectricTypeData(electricNet.getConsumptionType(), electricNet.getConsumptionProductType());
                if (consumptionElectricTypeData == ConsumptionElectricTypeData.TOTAL) {
                    continue;
                }

                if (electricNet.getVariableTaxesEur() != null) {
                    variableTaxes += electricNet.getVariableTaxesEur();
                }
                if (electricNet.getVariableLightEur() != null) {
                    variableTaxes += electricNet.getVariableLightEur();
                }

                // A missing lapse amount becomes 0, so the concept is still created and can still
                // be listed.
                final double lapseEur = (electricNet.getPLapseEur() != null) ? electricNet.getPLapseEur() : 0d;

                final ConceptData conceptData = new ConceptData(
                        getConsumptionProductType(electricNet.getConsumptionProductType()),
                        consumptionElectricTypeData,
                        lapseEur);

                if(conceptData.getConsumptionElectricTypeData() == ConsumptionElectricTypeData.FREE_SUNDAY) {
                    if(electricNet.getTotalKwh() != null && electricNet.getTotalKwh() > 0d) {
                        setConceptData(conceptData, variablesConcepts);
                    }
                }
                else if(conceptData.getConsumptionElectricTypeData() == ConsumptionElectricTypeData.FREE_REPSOL) {
                    if(electricNet.getTotalKwh() != null && electricNet.getTotalKwh() > 0d) {
                        setConceptData(conceptData, variablesConcepts);
                    }
                }
                else if(conceptData.getConsumptionElectricTypeData() == ConsumptionElectricTypeData.FREE) {
                    if(electricNet.getTotalKwh() != null && electricNet.getTotalKwh() > 0d) {
                        setConceptData(conceptData, variablesConcepts);
                    }
                }
                else {
                    // Save data;
                    setConceptData(conceptData, variablesConcepts);
                }
            }

        }

        // The list order is fixed by VariablesConcepts, not by the order of the entries.
        List<ConceptData> sortedVariableConceptDataList = variablesConcepts.getSortedVariableConceptDataList();
        return new VariableExpenseData(consumptionNet.totalVariableEur, consumptionNet.reactEur, variableTaxes, sortedVariableConceptDataList);
    }

    /**
     * Puts the concept into the single slot for its type and replaces whatever that slot held. If
     * a period has both a VALLE and a LLANO entry, only the later one reaches the list. Callers
     * filter out TOTAL beforehand, and any type not named here falls into the P1 slot.
     */
    private void setConceptData(ConceptData conceptData, VariablesConcepts variablesConcepts) {
        final ConsumptionElectricTypeData consumptionElectricTypeData = conceptData.getConsumptionElectricTypeData();
        switch (consumptionElectricTypeData) {
            case VALLE:
            case LLANO:
                variablesConcepts.variableP2LapseEur = conceptData;
                break;
            case SUPERVALLE:
            case VALLE_DIS:
                variablesConcepts.variableP3LapseEur = conceptData;
                break;
            case PROMOTED:
                variablesConcepts.promotedAmount = conceptData;
                break;
            case NOT_PROMOTED:
                variablesConcepts.noPromotedAmount = conceptData;
                break;
            case FREE_REPSOL:
                variablesConcepts.freeRepsolAmount = conceptData;
                break;
            case FREE_SUNDAY:
                variablesConcepts.freeSundayAmount = conceptData;
                break;
            case FREE:
                variablesConcepts.freeAmount = conceptData;
                break;
            // Case PUNTA, NORMAL, FIXED, DEFAULT
            default:
                variablesConcepts.variableP1LapseEur = conceptData;
                break;
        }
    }

    /**
     * Adds fixed taxes and fixed light, treating nulls as zero (1.20 and 0.80 give 2.00), and
     * passes the remaining fields through unchanged, nulls included.
     */
    public FixedExpenseData transformFixedExpense(final ConsumptionNet consumptionNet) {
        double fixedTaxes = 0d;
        if (consumptionNet.fixedTaxesEur != null) {
            fixedTaxes += consumptionNet.fixedTaxesEur;
        }
        if (consumptionNet.fixedLightEur != null) {
            fixedTaxes += consumptionNet.fixedLightEur;
        }

        return new FixedExpenseData(
                consumptionNet.totalFixedEur,
                consumptionNet.powerEur1,
                consumptionNet.powerEur2,
                consumptionNet.rentEur,
                consumptionNet.servicesEur,
                fixedTaxes,
                consumptionNet.otherEur,
                consumptionNet.fixedEur);
    }

    /**
     * Pass-through for callers that already have the figures. fixedTaxesLightEur is stored as the
     * combined taxes-and-light value that the other overloads compute, so nothing is added to it
     * here.
     */
    public FixedExpenseData transformFixedExpense(Double totalFixedEur,
                                                  Double powerEur1,
                                                  Double powerEur2,
                                                  Double rentEur,
                                                  Double servicesEur,
                                                  Double fixedTaxesLightEur,
                                                  Double otherEur,
                                                  Double fixedEur) {

        return new FixedExpenseData(
                totalFixedEur,
                powerEur1,
                powerEur2,
                rentEur,
                servicesEur,
                fixedTaxesLightEur,
                otherEur,
                fixedEur);
    }

    /**
     * Pass-through counterpart; the list is stored as given and is not re-sorted here.
     */
    public VariableExpenseData transformVariableExpense(Double totalVariableEur, Double reactEur, Double variableTaxesLightEur, List<ConceptData> sortedConceptDataList) {
        return new VariableExpenseData(totalVariableEur, reactEur, variableTaxesLightEur, sortedConceptDataList);
    }

    /**
     * Builds one day's data. The product type comes from the first electric entry alone, and stays
     * DEFAULT when that entry's product type is null or there are no entries. totalElectricity is
     * recomputed from the entries rather than read from the day, so it is 0 when the array is null
     * or empty.
     */
    private ConsumptionDailyData transformConsumptionDaily(ConsumptionDailyNet consumptionDailyNet) {
        ConsumptionProductTypeData consumptionProductTypeData = ConsumptionProductTypeData.DEFAULT;
        Double totalElectricity = 0d;

        if (consumptionDailyNet.consumptionDailyElectricNets != null
                && consumptionDailyNet.consumptionDailyElectricNets.length > 0) {
            if (consumptionDailyNet.consumptionDailyElectricNets[0].getConsumptionProductType() != null) {
               consumptionProductTypeData = getConsumptionProductType(consumptionDailyNet.consumptionDailyElectricNets[0].getConsumptionProductType());
            }

            // Sum kWh of every typed entry except TOTAL, skipping null values.
            for (ConsumptionDailyElectricNet consumptionDailyElectric : consumptionDailyNet.consumptionDailyElectricNets) {
                // Entries without a consumption type are left out of the sum, even though the
                // classifier would map them to DEFAULT. Example: punta 2.0, valle 3.5 and total
                // 5.5 kWh give 5.5, not 11.0, because the TOTAL row is excluded.
                if(consumptionDailyElectric.getConsumptionType() != null) {
                    final ConsumptionElectricTypeData electricTypeData = getconsumptionElectricTypeData(consumptionDailyElectric.getConsumptionType(), consumptionDailyElectric.getConsumptionProductType());
                    if (electricTypeData != ConsumptionElectricTypeData.TOTAL) {
                        if ( consumptionDailyElectric.getTotalKwh()!=null) {
                            totalElectricity += consumptionDailyElectric.getTotalKwh();
                        }
                    }
                }
            }
        }

        // The fixed and variable breakdowns are built from the same day object, and the invoiced
        // flag is parsed from its string form.
        return new ConsumptionDailyData(
                consumptionDailyNet.date,
                consumptionDailyNet.dailyAccumulatedExpense,
                consumptionDailyNet.dailyAccumulatedKwh,
                consumptionDailyNet.totalExpense,
                totalElectricity,
                consumptionDailyNet.fixedExpense,
                consumptionDailyNet.variableExpense,
                getIsInvoiced(consumptionDailyNet.isInvoiced),
                transformFixedExpense(consumptionDailyNet),
                transformVariableExpense(consumptionDailyNet),
                consumptionProductTypeData);
    }

    /**
     * Same taxes-plus-light sum as the period version, but the reported total is the day's
     * fixedExpense rather than a separate total field.
     */
    private FixedExpenseData transformFixedExpense(final ConsumptionDailyNet consumptionDailyNet) {
        double fixedTaxes = 0d;
        if (consumptionDailyNet.fixedTaxesEur != null) {
            fixedTaxes += consumptionDailyNet.fixedTaxesEur;
        }
        if (consumptionDailyNet.fixedLightEur != null) {
            fixedTaxes += consumptionDailyNet.fixedLightEur;
        }
        return new FixedExpenseData(
                consumptionDailyNet.fixedExpense,
                consumptionDailyNet.powerEur1,
                consumptionDailyNet.powerEur2,
                consumptionDailyNet.rentEur,
                consumptionDailyNet.servicesEur,
                fixedTaxes,
                consumptionDailyNet.otherEur,
                consumptionDailyNet.fixedEur);
    }

    /**
     * Same classification, filtering and slot filling as the period-level variable expense. Taxes
     * and light are kept in two sums and added only at the end, which gives the same combined
     * figure as the period version's single running sum. The reported total is the day's
     * variableExpense.
     */
    private VariableExpenseData transformVariableExpense(final ConsumptionDailyNet consumptionDailyNet) {
        Double variableTaxes = 0d;
        Double variableLight = 0d;
        final VariablesConcepts variablesConcepts = new VariablesConcepts();

        if (consumptionDailyNet.consumptionDailyElectricNets != null && consumptionDailyNet.consumptionDailyElectricNets.length > 0) {
            for (ConsumptionDailyElectricNet electricNet : consumptionDailyNet.consumptionDailyElectricNets) {
                final ConsumptionElectricTypeData consumptionElectricTypeData = getconsumptionElectricTypeData(electricNet.getConsumptionType(), electricNet.getConsumptionProductType());
                if (consumptionElectricTypeData == ConsumptionElectricTypeData.TOTAL) {
                    continue;
                }

                if (electricNet.getVariableTaxesEur() != null) {
                    variableTaxes += electricNet.getVariableTaxesEur();
                }
                if (electricNet.getVariableLightEur() != null) {
                    variableLight += electricNet.getVariableLightEur();
                }

                final double lapseEur = (electricNet.getPLapseEur() != null) ? electricNet.getPLapseEur() : 0d;

                final ConceptData conceptData = new ConceptData(
                        getConsumptionProductType(electricNet.getConsumptionProductType()),
                        consumptionElectricTypeData,
                        lapseEur);

                if(conceptData.getConsumptionElectricTypeData() == ConsumptionElectricTypeData.FREE_SUNDAY) {
                    if(electricNet.getTotalKwh() != null && electricNet.getTotalKwh() > 0d) {
                        setConceptData(conceptData, variablesConcepts);
                    }
                }
                else if(conceptData.getConsumptionElectricTypeData() == ConsumptionElectricTypeData.FREE_REPSOL) {
                    if(electricNet.getTotalKwh() != null && electricNet.getTotalKwh() > 0d) {
                        setConceptData(conceptData, variablesConcepts);
                    }
                }
                else if(conceptData.getConsumptionElectricTypeData() == ConsumptionElectricTypeData.FREE) {
                    if(electricNet.getTotalKwh() != null && electricNet.getTotalKwh() > 0d) {
                        setConceptData(conceptData, variablesConcepts);
                    }
                }
                else {
                    // Save data;
                    setConceptData(conceptData, variablesConcepts);
                }
            }

        }

        List<ConceptData> sortedVariableConceptDataList = variablesConcepts.getSortedVariableConceptDataList();

        // Example: taxes 0.30 and light 0.05 across the kept entries give 0.35.
        final double variableTaxesAndLight = variableTaxes + variableLight;
        return new VariableExpenseData(consumptionDailyNet.variableExpense, consumptionDailyNet.reactEur, variableTaxesAndLight, sortedVariableConceptDataList);
    }

    /**
     * Converts one hourly entry. The hour is remapped on a repeated-hour day, a null price becomes
     * 0, and the other amounts pass through as they are, nulls included. The electric type comes
     * from the shared classifier, so a null consumptionType yields DEFAULT.
     */
    private ConsumptionHourlyData transformConsumptionHourly(ConsumptionHourlyContainerNet.ConsumptionHourlyNet consumptionHourlyNet, final boolean currentConsumptionOneMoreHour) {
        final int hour = getHour(consumptionHourlyNet.hour, currentConsumptionOneMoreHour);
        final Double totalEur = consumptionHourlyNet.totalEur;
        final Double totalKwh = consumptionHourlyNet.totalKwh;
        final Double totalFixedEur = consumptionHourlyNet.totalFixedEur;
        final Double totalVariableEur = consumptionHourlyNet.totalVariableEur;
        final Double pEurKwh = (consumptionHourlyNet.pEurKwh != null) ? consumptionHourlyNet.pEurKwh : 0d;

        return new ConsumptionHourlyData(hour,
                totalEur,
                totalKwh,
                pEurKwh,
                getconsumptionElectricTypeData(consumptionHourlyNet.consumptionType, consumptionHourlyNet.consumptionProductType),
                totalFixedEur,
                totalVariableEur
        );
    }

    /**
     * True only when the array has exactly MAX_TOTAL_ITEMS_SIZE entries and the last one has a
     * positive price. With 24 entries, or with 25 whose last price is null or 0, hours are kept as
     * reported.
     */
    private boolean isCurrentConsumptionOneMoreHour(ConsumptionHourlyContainerNet.ConsumptionHourlyNet[] consumptionHourlyNets) {
        if (consumptionHourlyNets.length != MAX_TOTAL_ITEMS_SIZE) {
            return false;
        }
        final ConsumptionHourlyContainerNet.ConsumptionHourlyNet consumptionHourlyNet = consumptionHourlyNets[consumptionHourlyNets.length - 1];
        final Double pEurKwh = consumptionHourlyNet.pEurKwh;
        return (pEurKwh != null && pEurKwh > 0d);
    }

    /**
     * One holder is created per variable-expense call. Each field is a slot that setConceptData
     * fills, and null means no concept of that kind was kept.
     */
    private class VariablesConcepts {
        ConceptData variableP1LapseEur = null;
        ConceptData variableP2LapseEur = null;
        ConceptData variableP3LapseEur = null;
        ConceptData promotedAmount = null;
        ConceptData noPromotedAmount = null;
        ConceptData freeRepsolAmount = null;
        ConceptData freeSundayAmount = null;
        ConceptData freeAmount = null;

        /**
         * Emits the filled slots in a fixed order: P1, P2, P3, not promoted, promoted, then the
         * three free kinds. Empty slots are skipped, so the list holds from zero to eight
         * concepts. Not promoted comes before promoted, although the fields are declared the other
         * way round.
         */
        public List<ConceptData> getSortedVariableConceptDataList() {
            List<ConceptData> sortedVariableConceptDataList = new ArrayList<>();

            if (variableP1LapseEur != null) {
                sortedVariableConceptDataList.add(variableP1LapseEur);
            }
            if (variableP2LapseEur != null) {
                sortedVariableConceptDataList.add(variableP2LapseEur);
            }
            if (variableP3LapseEur != null) {
                sortedVariableConceptDataList.add(variableP3LapseEur);
            }
            if (noPromotedAmount != null) {
                sortedVariableConceptDataList.add(noPromotedAmount);
            }
            if (promotedAmount != null) {
                sortedVariableConceptDataList.add(promotedAmount);
            }
            if(freeRepsolAmount != null) {
                sortedVariableConceptDataList.add(freeRepsolAmount);
            }
            if(freeSundayAmount != null) {
                sortedVariableConceptDataList.add(freeSundayAmount);
            }
            if(freeAmount != null) {
                sortedVariableConceptDataList.add(freeAmount);
            }

            return sortedVariableConceptDataList;
        }
    }

    /**
     * True only for the exact string "1"; null, empty, "0", or "1" with surrounding spaces all
     * give false.
     */
    private boolean getIsInvoiced(final String isInvoiced) {
        return !StringUtils.isNullOrEmpty(isInvoiced) && isInvoiced.equals("1");
    }

    /**
     * Maps a consumption type name, trimmed and lower-cased, to its electric type; a null type
     * gives DEFAULT before the product string is read. The type "normal" maps to NOT_PROMOTED,
     * while NORMAL is what "punta" maps to when the product lacks the time-discrimination marker.
     */
    public static ConsumptionElectricTypeData getconsumptionElectricTypeData(final String consumptionType, final String consumptionProductType) {
        if (consumptionType == null) {
            return ConsumptionElectricTypeData.DEFAULT;
        }
        // Computed for every type, although only "punta" and "valle" use it.
        final boolean isTimeDiscrimination = consumptionProductType.toUpperCase().trim().contains(TIME_DISCRIMINATION);
        switch (consumptionType.trim().toLowerCase()){
            case "punta":
                return isTimeDiscrimination ? ConsumptionElectricTypeData.PUNTA : ConsumptionElectricTypeData.NORMAL;
            case "valle":
                return isTimeDiscrimination ? ConsumptionElectricTypeData.VALLE_DIS : ConsumptionElectricTypeData.VALLE;
            case "supervalle":
                return ConsumptionElectricTypeData.SUPERVALLE;
            case "llano":
                return ConsumptionElectricTypeData.LLANO;
            case "promocionada":
                return ConsumptionElectricTypeData.PROMOTED;
            case "normal":
                return ConsumptionElectricTypeData.NOT_PROMOTED;
            case "gratisrepsol":
                return ConsumptionElectricTypeData.FREE_REPSOL;
            case "gratis":
                // A free type becomes FREE_SUNDAY when the product contains SP_DOMGRAT in any
                // letter case, and plain FREE otherwise.
                return consumptionProductType.toUpperCase().trim().contains("SP_DOMGRAT") ? ConsumptionElectricTypeData.FREE_SUNDAY : ConsumptionElectricTypeData.FREE;
            case "fijo":
                return ConsumptionElectricTypeData.FIXED;
            case "total":
                return ConsumptionElectricTypeData.TOTAL;
            // Unknown names, like a null type, give DEFAULT, which setConceptData puts into the P1
            // slot.
            default:
                return ConsumptionElectricTypeData.DEFAULT;
        }
    }

    /**
     * Null gives DEFAULT, so isSmartProduct is only reached with a non-null string.
     */
    public static ConsumptionProductTypeData getConsumptionProductType(String consumptionProductType) {
        if (consumptionProductType != null && isSmartProduct(consumptionProductType)) {
            return ConsumptionProductTypeData.SMART_PRODUCT;
        }
        return ConsumptionProductTypeData.DEFAULT;
    }

    /**
     * Case-insensitive substring test against six product codes. For example, "xx_sp_familia_yy"
     * matches because it is upper-cased first, and any single match gives true.
     */
    public static boolean isSmartProduct(final String smartProductType) {
        final String smartProductUpperCase = smartProductType.toUpperCase();
        return smartProductUpperCase.contains("SP_DOMGRAT") || smartProductUpperCase.contains("SP_FAMILIA")
                || smartProductUpperCase.contains("SP_TIEMCAS") || smartProductUpperCase.contains("SP_VER2RES")
                || smartProductUpperCase.contains("SP_HORGRAT") || smartProductUpperCase.contains("SP_HORDTO");
    }

    /**
     * Without a repeated hour, the number is returned as is. With one, hours from
     * HOUR_ON_CHANGE_TIME upward drop by one: 0, 1 and 2 stay, 3 becomes 2 and 24 becomes 23, so
     * both entries for the repeated hour carry 2.
     */
    private int getHour(final int hour, final boolean currentConsumptionOneMoreHour) {
        return (!currentConsumptionOneMoreHour) ? hour : (hour >= HOUR_ON_CHANGE_TIME) ? (hour - 1) : hour;
    }
}
