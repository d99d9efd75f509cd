/*
 * Turns invoice JSON responses into domain models. getInvoices and getInvoice give JsonProcessor a
 * response class and a transform, which then maps the list rows or the detail body. List rows
 * carry their dates as dd/MM/yyyy text that is parsed here, while the detail body's dates already
 * arrive as Date. In the detail body, the consumption periods, taxes and template become fixed and
 * variable expense objects. The helpers share the static consumptionTransformer, which only the
 * constructor assigns, so an instance must be created before a detail transform runs.
 */
package com.talvarel.tuoficinaonline.core.invoice.service;

import com.google.gson.annotations.SerializedName;
import com.talvarel.tuoficinaonline.core.common.ConsumptionDailyNet;
import com.talvarel.tuoficinaonline.core.common.ConsumptionTransformer;
import com.talvarel.tuoficinaonline.core.internal.support.netclient.JsonProcessor;
import com.talvarel.tuoficinaonline.core.nethelper.response.ResponseNet;
import com.talvarel.tuoficinaonline.domain.model.ConceptData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionDailyData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionElectricTypeData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionProductTypeData;
import com.talvarel.tuoficinaonline.domain.model.ContractType;
import com.talvarel.tuoficinaonline.domain.model.FixedExpenseData;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.domain.model.InvoiceTemplateType;
import com.talvarel.tuoficinaonline.domain.model.InvoicesData;
import com.talvarel.tuoficinaonline.domain.model.VariableExpenseData;
import com.talvarel.tuoficinaonline.support.DateUtils;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.support.netclient.ResponseProcessor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class InvoiceProcessor {
    /**
     * Used by the daily consumption, fixed expense and variable expense helpers; stays null until
     * a constructor call assigns it.
     */
    private static ConsumptionTransformer consumptionTransformer;

    /**
     * Each construction installs a fresh transformer that replaces the one seen by all the static
     * helpers.
     */
    InvoiceProcessor() {
        consumptionTransformer = new ConsumptionTransformer();
    }

    /**
     * Builds the processor for a single-invoice body: JsonProcessor reads it as InvoiceDetailNet,
     * and transformInvoiceDetail produces the InvoiceData.
     */
    static ResponseProcessor<InvoiceData> getInvoice() {
        return JsonProcessor.process(InvoiceDetailNet.class, null, InvoiceProcessor::transformInvoiceDetail, null);
    }

    /**
     * Builds the processor for the list response, reading data as an InvoiceListNet array and
     * metadata as InvoiceListMetaNet, both handed together to transformInvoices.
     */
    static ResponseProcessor<InvoicesData> getInvoices() {
        return JsonProcessor.fullProcess(InvoiceListNet[].class, InvoiceListNet.InvoiceListMetaNet.class, InvoiceProcessor::transformInvoices);
    }

    private static InvoicesData transformInvoices(ResponseNet<InvoiceListNet[], InvoiceListNet.InvoiceListMetaNet> net) {
        // Rows keep the response order, so the last element is the one InvoiceEngine uses as its
        // paging cursor.
        List<InvoiceData> list = new ArrayList<>();
        for (InvoiceListNet listNet : net.data) {
            list.add(transformInvoiceList(listNet));
        }

        // Without metadata the maximum total is null rather than zero, which keeps an absent value
        // distinct from a real amount.
        if (net.metadata != null) return new InvoicesData(list, net.metadata.maxTotalEur);
        else return new InvoicesData(list, null);
    }

    /**
     * Maps one list row to a summary InvoiceData: a missing id or number becomes an empty string,
     * unparseable dates become null, and the template is always DEFAULT because InvoiceListNet has
     * no template field.
     */
    private static InvoiceData transformInvoiceList(InvoiceListNet net) {
        Date to = parseDate(net.to);
        Date from = parseDate(net.from);
        Date printDate = parseDate(net.printDate);
        return InvoiceData.newInstanceList(
                net.id != null ? net.id : "",
                net.invoiceNumber != null ? net.invoiceNumber : "",
                from, to,
                printDate,
                net.amount,
                net.amountPendingPaid,
                getPaymentStatus(net.paymentStatus),
                InvoiceTemplateType.DEFAULT
        );
    }

    /**
     * Parses dd/MM/yyyy text and returns null, instead of throwing, for null input or text the
     * formatter rejects; for example, text with '-' separators fails at the first separator. A new
     * formatter per call means no formatter instance is shared across calls.
     */
    private static Date parseDate(String as) {
        if (as != null) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                return format.parse(as);
            } catch (ParseException e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Builds the full InvoiceData from a detail body; the print date slot is null here, and the
     * day count comes from DateUtils.getDiffDaysByZone applied to the start and end dates.
     */
    private static InvoiceData transformInvoiceDetail(InvoiceDetailNet net) {
        return new InvoiceData(
                net.id,
                net.invoiceNumber,
                net.starDate,
                net.endDate,
                null,
                net.totalEur,
                net.totalDebt,
                net.totalKwh,
                DateUtils.getDiffDaysByZone(net.starDate, net.endDate),
                getContractType(net.typeProduct),
                getPaymentStatus(net.paymentStatus),
                getFixedExpense(net),
                getVariableExpense(net),
                getLastInvoiceData(net),
                getConsumptionDailyList(net),
                getInoviceTemplate(net.template)
        );
    }

    /**
     * Daily consumption rows go through the shared transformer, so the constructor must have run
     * before this point.
     */
    private static List<ConsumptionDailyData> getConsumptionDailyList(InvoiceDetailNet net) {
        return consumptionTransformer.transformConsumptionDailyList(net.consumptionDailyNets);
    }

    /**
     * Case-insensitive product mapping: LUZ or Luz lower to luz and give LIGHT, Gas gives GAS, and
     * null, empty or other text gives NONE; these match the LUZ and GAS keys InvoiceEngine sends
     * with PDF requests.
     */
    private static ContractType getContractType(String value) {
        if (StringUtils.isNullOrEmpty(value)) return ContractType.NONE;

        String lower = value.toLowerCase();
        switch (lower) {
            case "luz":
                return ContractType.LIGHT;
            case "gas":
                return ContractType.GAS;
            default:
                return ContractType.NONE;
        }
    }

    /**
     * Copies the previous invoice's start date, end date and total into the nested LastInvoiceData
     * record.
     */
    private static InvoiceData.LastInvoiceData getLastInvoiceData(InvoiceDetailNet net) {
        return new InvoiceData.LastInvoiceData(
                net.lastInvoiceStartDate,
                net.lastInvoiceEndDate,
                net.lastInvoiceTotalEur
        );
    }

    /**
     * The fixed tax passed on is the sum of the two fixed tax fields, for example 2.0 plus 0.5
     * gives 2.5; the power field goes through as is and the third argument is null.
     */
    private static FixedExpenseData getFixedExpense(InvoiceDetailNet net) {
        double taxes = net.fixedTaxes + net.fixedTaxesElectric;
        return consumptionTransformer.transformFixedExpense(
                net.fixedTotal, net.power, null,
                net.rentTotal, net.serviceTotal, taxes, net.others, net.fixedEur
        );
    }

    /**
     * Builds the variable consumption concepts. The product type derived from the template chooses
     * between a smart-product layout and a numbered-period layout, and each period concept is
     * added only when its value is present.
     */
    private static VariableExpenseData getVariableExpense(InvoiceDetailNet net) {
        List<ConceptData> conceptTypeList = new ArrayList<>();
        ConsumptionProductTypeData productType = InvoiceData.getProductTypeFromTemplate(getInoviceTemplate(net.template));

        // Smart products label period 1 as NOT_PROMOTED and period 2 as PROMOTED; periods 3 to 6
        // are not read in this branch.
        if (productType == ConsumptionProductTypeData.SMART_PRODUCT) {
            if (net.consumptionP1 != null) {
                conceptTypeList.add(new ConceptData(productType, ConsumptionElectricTypeData.NOT_PROMOTED, net.consumptionP1));
            }
            if (net.consumptionP2 != null) {
                conceptTypeList.add(new ConceptData(productType, ConsumptionElectricTypeData.PROMOTED, net.consumptionP2));
            }
            // A subsidized consumption of null is skipped before unboxing in this comparison.
            if (net.template != null
                    && getInoviceTemplate(net.template) == InvoiceTemplateType.SMART_PRODUCT_FREE_SUNDAYS
                    && net.subsidizedConsumption != null
                    && net.subsidizedConsumption > 0
            ) {
                // For example, with P1 at 120.0, P2 null, a subsidized consumption of 3.5 and
                // template SP_DOMGRAT, the list gets NOT_PROMOTED 120.0 followed by FREE_SUNDAY 0;
                // the free concept carries 0, not the subsidized amount.
                conceptTypeList.add(new ConceptData(productType, ConsumptionElectricTypeData.FREE_SUNDAY, 0));
            }
            if (net.template != null
                    && getInoviceTemplate(net.template) == InvoiceTemplateType.SMART_PRODUCT_CUSTOM_FREE_HOURS
                    && net.subsidizedConsumption != null
                    && net.subsidizedConsumption > 0
            ) {
                // SP_HORGRAT adds a FREE concept instead, under the same positive subsidized
                // consumption condition and again with value 0.
                conceptTypeList.add(new ConceptData(productType, ConsumptionElectricTypeData.FREE, 0));
            }
        } else {
            // Other product types keep up to six numbered periods in order, skipping nulls; for
            // example, only P1 and P3 present give two concepts, labelled P1 and P3.
            if (net.consumptionP1 != null) {
                conceptTypeList.add(new ConceptData(productType, ConsumptionElectricTypeData.P1, net.consumptionP1));
            }
            if (net.consumptionP2 != null) {
                conceptTypeList.add(new ConceptData(productType, ConsumptionElectricTypeData.P2, net.consumptionP2));
            }
            if (net.consumptionP3 != null) {
                conceptTypeList.add(new ConceptData(productType, ConsumptionElectricTypeData.P3, net.consumptionP3));
            }
            if (net.consumptionP4 != null) {
                conceptTypeList.add(new ConceptData(productType, ConsumptionElectricTypeData.P4, net.consumptionP4));
            }
            if (net.consumptionP5 != null) {
                conceptTypeList.add(new ConceptData(productType, ConsumptionElectricTypeData.P5, net.consumptionP5));
            }
            if (net.consumptionP6 != null) {
                conceptTypeList.add(new ConceptData(productType, ConsumptionElectricTypeData.P6, net.consumptionP6));
            }
        }

        // Variable tax adds its two tax fields in the same way as the fixed part, and the concept
        // list may be empty when no period value is present.
        double taxes = net.variableTaxes + net.variableTaxesElectric;
        return consumptionTransformer.transformVariableExpense(net.variableTotal, net.reactEnergy, taxes, conceptTypeList);
    }

    /**
     * Case-insensitive status mapping: Paid, PENDING or unpaid each match their enum, while null,
     * empty or unknown text yields NONE.
     */
    private static InvoiceData.PaymentStatus getPaymentStatus(String value) {
        if (StringUtils.isNullOrEmpty(value)) return InvoiceData.PaymentStatus.NONE;

        String lower = value.toLowerCase();
        switch (lower) {
            case "paid":
                return InvoiceData.PaymentStatus.PAID;
            case "pending":
                return InvoiceData.PaymentStatus.PENDING;
            case "unpaid":
                return InvoiceData.PaymentStatus.UNPAID;
            default:
                return InvoiceData.PaymentStatus.NONE;
        }
    }

    /**
     * Unlike the status and product mappings, template codes are matched case-sensitively, so
     * sp_familia falls to DEFAULT just as null, empty or unknown codes do.
     */
    private static InvoiceTemplateType getInoviceTemplate(String value) {
        if (StringUtils.isNullOrEmpty(value)) return InvoiceTemplateType.DEFAULT;

        switch (value) {
            case "SOLMATCH":
                return InvoiceTemplateType.SOLMATCH;
            case "SP_FAMILIA":
                return InvoiceTemplateType.SMART_PRODUCT_FAMILY;
            case "SP_TIEMCAS":
                return InvoiceTemplateType.SMART_PRODUCT_RETIRED;
            case "SP_DOMGRAT":
                return InvoiceTemplateType.SMART_PRODUCT_FREE_SUNDAYS;
            case "SP_VER2RES":
                return InvoiceTemplateType.SMART_PRODUCT_SECOND_HOME;
            case "SP_HORDTO":
                return InvoiceTemplateType.SMART_PRODUCT_CUSTOM_PROMOTED_HOURS;
            case "SP_HORGRAT":
                return InvoiceTemplateType.SMART_PRODUCT_CUSTOM_FREE_HOURS;
            case "FLAT_RATE":
                return InvoiceTemplateType.FLAT_RATE;
            default:
                return InvoiceTemplateType.DEFAULT;
        }
    }

    /**
     * Gson target for the detail body, with JSON keys set by SerializedName. Period, subsidized
     * and fixed fee values are boxed Double, so they can hold null, which the concept building
     * checks before use; primitive doubles have no null state.
     */
    private class InvoiceDetailNet {
        @SerializedName("invoice_id")
        String id;
        @SerializedName("total_power_kwh")
        double totalKwh;
        @SerializedName("total_power")
        double power;
        @SerializedName("iva_variable")
        double variableTaxes;
        @SerializedName("iva_fixed")
        double fixedTaxes;
        @SerializedName("tax_electric_fixed")
        double fixedTaxesElectric;
        @SerializedName("tax_electric_variable")
        double variableTaxesElectric;
        @SerializedName("others")
        double others;
        @SerializedName("total_sva")
        double serviceTotal;
        @SerializedName("total_variable")
        double variableTotal;
        @SerializedName("total_fixed")
        double fixedTotal;
        @SerializedName("total_rental")
        double rentTotal;
        @SerializedName("total_amount_invoice")
        double totalEur;
        @SerializedName("total_debt_invoice")
        double totalDebt;
        @SerializedName("start_date")
        Date starDate;
        @SerializedName("end_date")
        Date endDate;
        @SerializedName("invoice_number")
        String invoiceNumber;
        @SerializedName("consumption_period_1")
        Double consumptionP1;
        @SerializedName("consumption_period_2")
        Double consumptionP2;
        @SerializedName("consumption_period_3")
        Double consumptionP3;
        @SerializedName("consumption_period_4")
        Double consumptionP4;
        @SerializedName("consumption_period_5")
        Double consumptionP5;
        @SerializedName("consumption_period_6")
        Double consumptionP6;
        @SerializedName("consumption_reactive_energy")
        double reactEnergy;
        @SerializedName("subsidizedconsumption")
        Double subsidizedConsumption;
        @SerializedName("nonsubsidizedconsumption")
        Double nonSubsidizedConsumption;
        @SerializedName("type_product")
        String typeProduct;
        @SerializedName("payment_status")
        String paymentStatus;
        @SerializedName("previous_invoice_total_amount")
        double lastInvoiceTotalEur;
        @SerializedName("previous_invoice_id")
        String lastInvoiceInvoiceId;
        @SerializedName("previous_invoice_number")
        String lastInvoiceInvoiceNumber;
        @SerializedName("previous_invoice_start_date")
        Date lastInvoiceStartDate;
        @SerializedName("previous_invoice_end_date")
        Date lastInvoiceEndDate;
        /**
         * This key is matched exactly as written, capital letter included; the array feeds the
         * daily consumption list.
         */
        @SerializedName("Consumos")
        ConsumptionDailyNet[] consumptionDailyNets;
        @SerializedName("fixed_fee")
        Double fixedEur;
        @SerializedName("template")
        String template;

        /**
         * Assigns every field from its parameter; Gson does not call a constructor with
         * parameters, so deserialized instances are filled through the fields instead.
         */
        InvoiceDetailNet(String id, double totalKwh, double power,
                         double variableTaxes, double fixedTaxes,
                         double fixedTaxesElectric, double variableTaxesElectric,
                         double others, double serviceTotal, double variableTotal,
                         double fixedTotal, double rentTotal, double totalEur,
                         double totalDebt, Date starDate, Date endDate,
                         String invoiceNumber, Double consumptionP1,
                         Double consumptionP2, Double consumptionP3,
                         Double consumptionP4, Double consumptionP5,
                         Double consumptionP6, double reactEnergy,
                         Double subsidizedConsumption, Double nonSubsidizedConsumption,
                         String typeProduct, String paymentStatus, double lastInvoiceTotalEur,
                         String lastInvoiceInvoiceId, String lastInvoiceInvoiceNumber,
                         Date lastInvoiceStartDate, Date lastInvoiceEndDate,
                         ConsumptionDailyNet[] consumptionDailyNets, Double fixedEur, String template) {
            this.id = id;
            this.totalKwh = totalKwh;
            this.power = power;
            this.variableTaxes = variableTaxes;
            this.fixedTaxes = fixedTaxes;
            this.fixedTaxesElectric = fixedTaxesElectric;
            this.variableTaxesElectric = variableTaxesElectric;
            this.others = others;
            this.serviceTotal = serviceTotal;
            this.variableTotal = variableTotal;
            this.fixedTotal = fixedTotal;
            this.rentTotal = rentTotal;
            this.totalEur = totalEur;
            this.totalDebt = totalDebt;
            this.starDate = starDate;
            this.endDate = endDate;
            this.invoiceNumber = invoiceNumber;
            this.consumptionP1 = consumptionP1;
            this.consumptionP2 = consumptionP2;
            this.consumptionP3 = consumptionP3;
            this.consumptionP4 = consumptionP4;
            this.consumptionP5 = consumptionP5;
            this.consumptionP6 = consumptionP6;
            this.reactEnergy = reactEnergy;
            this.subsidizedConsumption = subsidizedConsumption;
            this.nonSubsidizedConsumption = nonSubsidizedConsumption;
            this.typeProduct = typeProduct;
            this.paymentStatus = paymentStatus;
            this.lastInvoiceTotalEur = lastInvoiceTotalEur;
            this.lastInvoiceInvoiceId = lastInvoiceInvoiceId;
            this.lastInvoiceInvoiceNumber = lastInvoiceInvoiceNumber;
            this.lastInvoiceStartDate = lastInvoiceStartDate;
            this.lastInvoiceEndDate = lastInvoiceEndDate;
            this.consumptionDailyNets = consumptionDailyNets;
            this.fixedEur = fixedEur;
            this.template = template;
        }
    }

    /**
     * Gson target for one row of the invoice list; id, from and to have no SerializedName, so
     * their JSON keys equal the field names, and the dates stay text until parseDate reads them.
     */
    private class InvoiceListNet {
        String id;
        @SerializedName("invoice_number")
        String invoiceNumber;
        String from, to;
        @SerializedName("print_date")
        String printDate;
        double amount;
        /**
         * The row's payment status text arrives under the pending key and is mapped by
         * getPaymentStatus.
         */
        @SerializedName("pending")
        String paymentStatus;
        /**
         * Outstanding amount of the row, passed on as the summary's pending-paid amount.
         */
        @SerializedName("debt")
        double amountPendingPaid;
        @SerializedName("flat_rate")
        boolean flatRate;

        public InvoiceListNet(String id, String invoiceNumber, String from, String to, String printDate, double amount, String paymentStatus, double amountPendingPaid, boolean flatRate) {
            this.id = id;
            this.invoiceNumber = invoiceNumber;
            this.from = from;
            this.to = to;
            this.printDate = printDate;
            this.amount = amount;
            this.paymentStatus = paymentStatus;
            this.amountPendingPaid = amountPendingPaid;
            this.flatRate = flatRate;
        }

        /**
         * Metadata of a list response; its maximum amount becomes the second InvoicesData
         * argument, which is null when the response has no metadata.
         */
        class InvoiceListMetaNet {
            @SerializedName("invoices_max_amount")
            Double maxTotalEur;

            InvoiceListMetaNet(Double maxTotalEur) {
                this.maxTotalEur = maxTotalEur;
            }
        }
    }
}
