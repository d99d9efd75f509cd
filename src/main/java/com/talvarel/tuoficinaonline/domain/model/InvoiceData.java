/*
 * Holds one invoice: its number, period and print dates, euro, debt and kWh totals, day count,
 * contract type, payment status, expense breakdowns, daily consumption and a template type. The
 * constructor stores every value as given, so the dates and the consumption list are the caller's
 * own objects and can still change. Two lighter paths sit beside the full constructor: an id-only
 * placeholder and a factory for list rows, and both leave the detail fields empty. The template is
 * the only input to the classification methods, which sort invoices into expense-less,
 * smart-product and product-type groups.
 */
package com.talvarel.tuoficinaonline.domain.model;

import java.util.Date;
import java.util.List;

public class InvoiceData {
    public final String id;
    public final String invoiceNumber;
    public final Date startDate;
    public final Date endDate;
    public final Date printDate;
    public final double totalEur;
    public final double debt;
    public final double totalKwh;
    public final int countDays;
    public final ContractType type;
    public final PaymentStatus paymentStatus;

    public final FixedExpenseData fixedExpense;
    public final VariableExpenseData variableExpense;
    public final LastInvoiceData lastInvoiceData;
    public final List<ConsumptionDailyData> consumption;
    public final InvoiceTemplateType template;
    /**
     * NONE is the status the id-only constructor assigns, so it marks an invoice whose status was
     * never supplied.
     */
    public enum PaymentStatus{PENDING, PAID, NONE, UNPAID}

    public InvoiceData(
            String id,
            String invoiceNumber,
            Date startDate,
            Date endDate,
            Date printDate,
            double totalEur,
            double debt,
            double totalKwh,
            int countDays,
            ContractType type,
            PaymentStatus paymentStatus,
            FixedExpenseData fixedExpense,
            VariableExpenseData variableExpense,
            LastInvoiceData lastInvoiceData,
            List<ConsumptionDailyData> consumption,
            InvoiceTemplateType template
    ) {
        this.id = id;
        this.invoiceNumber = invoiceNumber;
        this.startDate = startDate;
        this.endDate = endDate;
        this.printDate = printDate;
        this.totalEur = totalEur;
        this.debt = debt;
        this.totalKwh = totalKwh;
        this.countDays = countDays;
        this.type = type;
        this.paymentStatus = paymentStatus;
        this.fixedExpense = fixedExpense;
        this.variableExpense = variableExpense;
        this.lastInvoiceData = lastInvoiceData;
        this.consumption = consumption;
        this.template = template;
    }

    /**
     * Builds a placeholder from an id alone: empty invoice number, null dates and breakdowns, zero
     * totals, NONE contract type and status, and a DEFAULT template, so the template queries below
     * answer false and DEFAULT for it.
     */
    public InvoiceData(String id) {
        this(
                id, "",
                null, null, null,
                0.0, 0.0, 0.0, 0,
                ContractType.NONE, PaymentStatus.NONE,
                null, null, null,
                null,
                InvoiceTemplateType.DEFAULT);
    }

    /**
     * Builds a list-row invoice that carries only summary fields; a null id or invoice number
     * becomes "", while totalKwh and countDays are zero, the contract type is NONE and the
     * expense, last-invoice and consumption fields are null. The template is passed through
     * unchecked and may be null.
     */
    public static InvoiceData newInstanceList(String id, String invoiceNumber, Date startDate,
                                              Date endDate, Date printDate, double totalEur,
                                              double debt, PaymentStatus paymentStatus,
                                              InvoiceTemplateType templateType) {
        return new InvoiceData(
                id != null? id : "",
                invoiceNumber != null? invoiceNumber : "",
                startDate,
                endDate,
                printDate,
                totalEur,
                debt,
                0.0,
                0,
                ContractType.NONE,
                paymentStatus,
                null, null, null,
                null,
                templateType
        );
    }

    /**
     * Returns true only for FLAT_RATE or SOLMATCH, compared by reference, so a null template
     * yields false rather than an exception; the result is a boxed Boolean.
     */
    public Boolean isTemplateWithoutExpenses() {
        return template == InvoiceTemplateType.FLAT_RATE ||
                template == InvoiceTemplateType.SOLMATCH;
    }

    /**
     * The switch dereferences template, so a null template throws NullPointerException here,
     * unlike the static mapping below, which guards against null. The six SMART_PRODUCT_ cases
     * must stay in step with that mapping's list, or the two methods will disagree.
     */
    public boolean isSmartProduct() {
        switch (template) {
            case SMART_PRODUCT_RETIRED:
            case SMART_PRODUCT_SECOND_HOME:
            case SMART_PRODUCT_FREE_SUNDAYS:
            case SMART_PRODUCT_FAMILY:
            case SMART_PRODUCT_CUSTOM_FREE_HOURS:
            case SMART_PRODUCT_CUSTOM_PROMOTED_HOURS:
                return true;
            default:
                return false;
        }
    }

    public static ConsumptionProductTypeData getProductTypeFromTemplate(
            InvoiceTemplateType invoiceTemplateType
    ) {
        // Checked before the switch because switching on a null enum throws NullPointerException;
        // null maps to DEFAULT.
        if (invoiceTemplateType == null) {
            return ConsumptionProductTypeData.DEFAULT;
        }
        // Example: SMART_PRODUCT_FAMILY falls through to SMART_PRODUCT, while FLAT_RATE reaches
        // default and gives DEFAULT.
        switch (invoiceTemplateType) {
            case SMART_PRODUCT_FAMILY:
            case SMART_PRODUCT_FREE_SUNDAYS:
            case SMART_PRODUCT_RETIRED:
            case SMART_PRODUCT_SECOND_HOME:
            case SMART_PRODUCT_CUSTOM_FREE_HOURS:
            case SMART_PRODUCT_CUSTOM_PROMOTED_HOURS:
                return ConsumptionProductTypeData.SMART_PRODUCT;
            default:
                return ConsumptionProductTypeData.DEFAULT;
        }
    }

    /**
     * Delegates to the static mapping so that instance and template-only callers share one rule,
     * including its null guard.
     */
    public ConsumptionProductTypeData getProductTypeData() {
        return getProductTypeFromTemplate(template);
    }

    /**
     * Holds only the period and euro total of a previous invoice, with the dates kept as the
     * caller's references.
     */
    public static class LastInvoiceData {
        public final Date startDate;
        public final Date endDate;
        public final double totalEur;

        public LastInvoiceData(final Date startDate, final Date endDate, double totalEur) {
            this.startDate = startDate;
            this.endDate = endDate;
            this.totalEur = totalEur;
        }
    }
}
