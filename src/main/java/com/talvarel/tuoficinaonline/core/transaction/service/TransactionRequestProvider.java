/*
 * Builds the HTTP requests for the contract payment-card endpoints that TransactionService sends.
 * Each provide method fills a path template with the contract id, appends it to
 * AppConstants.BASE_URL and picks the HTTP method. When the call carries data, it also serializes
 * one of the private payload classes to JSON with the shared Gson instance. The payload classes
 * are filled through small builders whose setters return the builder so they chain, and Gson
 * writes their instance field names as the JSON keys. Every request except the log call adds a
 * Cache-Control header that disables caching.
 */
package com.talvarel.tuoficinaonline.core.transaction.service;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.talvarel.tuoficinaonline.AppConstants;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.support.SupportKt;
import com.talvarel.tuoficinaonline.support.netclient.Request;

import java.util.ArrayList;
import java.util.List;

class TransactionRequestProvider {

    /**
     * Each template takes the contract id as its first %s; for example, contract id 42 gives
     * BASE_URL + "/contract/42/payment_card/pdf".
     */
    private static final String PAYMENT_RECEIPT_PDF_ENDPOINT = "/contract/%s/payment_card/pdf";
    private static final String INFO_PAYMENT_CARD_ENDPOINT = "/contract/%s/payment_card";
    /**
     * Also takes URL_OK and URL_KO as query values; String.format inserts them verbatim, with no
     * URL encoding.
     */
    private static final String DATA_REGISTER_PAYMENT_CARD_ENDPOINT = "/contract/%s/payment_card/register?urlOk=%s&urlKo=%s";
    /**
     * Return addresses sent with the registration-data request, built on the same base URL as the
     * API calls.
     */
    private static final String URL_OK = AppConstants.BASE_URL + "/OK";
    private static final String URL_KO = AppConstants.BASE_URL + "/KO";
    /**
     * Shared by card removal (DELETE) and card registration (POST); only the method and the body
     * tell the two calls apart.
     */
    private static final String REGISTER_PAYMENT_CARD_ENDPOINT = "/contract/%s/payment_card/register";
    private static final String CHANGE_ALIAS_PAYMENT_CARD_ENDPOINT = "/contract/%s/payment_card/alias";
    private static final String CHARGE_PAYMENT_CARD_ENDPOINT = "/contract/%s/payment_card/charge";
    private static final String SEND_LOG_PAYMENT_CARD_ENDPOINT = "/contract/%s/payment_card/log";

    private static final String CONTENT_TYPE_JSON = "application/json";
    /**
     * A single Gson instance serializes every payload below.
     */
    private static final Gson GSON = new Gson();

    static Request providePaymentReceiptDownload(List<InvoiceData> invoiceData, String numTransaction, String contractId, String contractAddress) {
        // Starts with a fresh empty list, which the PaymentReceipt constructor fills with one
        // InvoicePaid per invoice.
        PaymentReceipt paymentReceipt = new PaymentReceipt(new ArrayList<InvoicePaid>(), contractAddress, numTransaction, invoiceData);
        // getBytes() with no argument encodes the JSON in the platform default charset.
        Request.Body body = Request.Body.from(CONTENT_TYPE_JSON, GSON.toJson(paymentReceipt).getBytes());
        String urlEndpoint = AppConstants.BASE_URL + String.format(PAYMENT_RECEIPT_PDF_ENDPOINT, contractId);
        // POST carries the invoice list in the body; the response is the PDF stream returned by
        // TransactionProcessor.getPdf.
        return new Request.Builder(urlEndpoint)
                .addHeader("Cache-Control", "no-cache, no-store, must-revalidate")
                .method(Request.Method.POST)
                .body(body)
                .build();
    }

    static Request provideGetInfoPaymentCard(String contractId) {
        String urlEndpoint = AppConstants.BASE_URL + String.format(INFO_PAYMENT_CARD_ENDPOINT, contractId);
        return new Request.Builder(urlEndpoint)
                .addHeader("Cache-Control", "no-cache, no-store, must-revalidate")
                .method(Request.Method.GET)
                .build();
    }

    static Request provideGetDataRegisterPaymentCard(String contractId) {
        // With contract 42 the URL reads BASE_URL + "/contract/42/payment_card/register?urlOk=" +
        // BASE_URL + "/OK&urlKo=" + BASE_URL + "/KO".
        String urlEndpoint = AppConstants.BASE_URL + String.format(DATA_REGISTER_PAYMENT_CARD_ENDPOINT, contractId, URL_OK, URL_KO);
        return new Request.Builder(urlEndpoint)
                .addHeader("Cache-Control", "no-cache, no-store, must-revalidate")
                .method(Request.Method.GET)
                .build();
    }

    static Request provideRemovePaymentCard(String contractId) {
        // Reuses the registration path; a DELETE with no body removes the card for this contract.
        String urlEndpoint = AppConstants.BASE_URL + String.format(REGISTER_PAYMENT_CARD_ENDPOINT, contractId);
        return new Request.Builder(urlEndpoint)
                .addHeader("Cache-Control", "no-cache, no-store, must-revalidate")
                .method(Request.Method.DELETE)
                .build();
    }

    static Request provideChangeAliasPaymentCard(String contractId, String alias) {
        // The body is a JSON object with the single key alias.
        AliasPaymentCard aliasPaymentCard = new AliasPaymentCard.AliasPaymentCardBuilder().setAlias(alias).builder();
        Request.Body body = Request.Body.from(CONTENT_TYPE_JSON, GSON.toJson(aliasPaymentCard).getBytes());
        String urlEndpoint = AppConstants.BASE_URL + String.format(CHANGE_ALIAS_PAYMENT_CARD_ENDPOINT, contractId);
        return new Request.Builder(urlEndpoint)
                .addHeader("Cache-Control", "no-cache, no-store, must-revalidate")
                .method(Request.Method.PUT)
                .body(body)
                .build();
    }

    static Request provideChargeInvoices(String contractId, ArrayList<String> invoices, String total, String reference, String cofTxnid) {
        // Gson also writes origin from AppConstants.APP_ORIGIN, so the body has the keys origin,
        // invoices, total, reference and cofTxnid; total stays a string and is never parsed here.
        InvoiceCharge invoiceCharge = new InvoiceCharge.InvoiceChargeBuilder()
                .setInvoices(invoices)
                .setReference(reference)
                .setTotal(total)
                .setCofTxnid(cofTxnid)
                .builder();
        Request.Body body = Request.Body.from(CONTENT_TYPE_JSON, GSON.toJson(invoiceCharge).getBytes());
        String urlEndpoint = AppConstants.BASE_URL + String.format(CHARGE_PAYMENT_CARD_ENDPOINT, contractId);
        return new Request.Builder(urlEndpoint)
                .addHeader("Cache-Control", "no-cache, no-store, must-revalidate")
                .method(Request.Method.POST)
                .body(body)
                .build();
    }

    /**
     * Sends the card reference, the reformatted expiry and cofTxnid, which TransactionService
     * takes from the parsed CardNet fields merchantIdentifier, expiryDate and cofTxnid.
     */
    static Request provideRegisterPaymentCard(String contractId, String reference, String expiry, String cofTxnid) {
        // Reorders the expiry into the slash-separated two-part form before it goes into the body.
        String expiryDate = retrieveExpiryDateValue(expiry);
        InvoiceRegister invoiceRegister = new InvoiceRegister.InvoiceRegisterBuilder()
                .setReference(reference)
                .setExpiration(expiryDate)
                .setCofTxnid(cofTxnid)
                .builder();
        Request.Body body = Request.Body.from(CONTENT_TYPE_JSON, GSON.toJson(invoiceRegister).getBytes());
        String urlEndpoint = AppConstants.BASE_URL + String.format(REGISTER_PAYMENT_CARD_ENDPOINT, contractId);
        return new Request.Builder(urlEndpoint)
                .addHeader("Cache-Control", "no-cache, no-store, must-revalidate")
                .method(Request.Method.POST)
                .body(body)
                .build();
    }

    /**
     * Swaps the first and second pairs of characters and joins them with a slash: "2512" gives
     * part1 "25" and part2 "12", and returns "12/25". Input shorter than four characters comes
     * back unchanged, characters after the fourth are dropped, and a null expiry throws
     * NullPointerException.
     */
    private static String retrieveExpiryDateValue(String expiry) {
        if (expiry.length() < 4) {
            return expiry;
        }
        String part1 = expiry.substring(0, 2);
        String part2 = expiry.substring(2, 4);
        return part2 + "/" + part1;
    }

    /**
     * Copies six CardNet fields under new keys: merchantIdentifier becomes reference, response
     * becomes transactionStatus, order becomes transactionNumber and merchantCode becomes
     * merchant, while terminal and cofTxnid keep their names; origin is added from AppConstants.
     */
    static Request provideSendLogPaymentCard(String contractId, TransactionProcessor.CardNet cardNet) {
        InvoiceLogRegister invoiceLogRegister = new InvoiceLogRegister.InvoiceLogRegisterBuilder()
                .setReference(cardNet.merchantIdentifier)
                .setTransactionStatus(cardNet.response)
                .setTransactionNumber(cardNet.order)
                .setMerchant(cardNet.merchantCode)
                .setTerminal(cardNet.terminal)
                .setCofTxnid(cardNet.cofTxnid)
                .builder();
        Request.Body body = Request.Body.from(CONTENT_TYPE_JSON, GSON.toJson(invoiceLogRegister).getBytes());
        String urlEndpoint = AppConstants.BASE_URL + String.format(SEND_LOG_PAYMENT_CARD_ENDPOINT, contractId);
        // Unlike the other requests, this one sets no Cache-Control header.
        return new Request.Builder(urlEndpoint)
                .method(Request.Method.POST)
                .body(body)
                .build();
    }

    private class CardNet {
        @SerializedName("Ds_Date")
        public final String date;
        @SerializedName("Ds_Hour")
        public final String hour;
        @SerializedName("Ds_SecurePayment")
        public final String securePayment;
        @SerializedName("Ds_Amount")
        public final String amount;
        @SerializedName("Ds_Currency")
        public final String currency;
        @SerializedName("Ds_Order")
        public final String order;
        @SerializedName("Ds_MerchantCode")
        public final String merchantCode;
        @SerializedName("Ds_Terminal")
        public final String terminal;
        @SerializedName("Ds_Response")
        public final String response;
        @SerializedName("Ds_TransactionType")
        public final String transactionType;
        @SerializedName("Ds_MerchantData")
        public final String merchantData;
        @SerializedName("Ds_AuthorisationCode")
        public final String authorisationCode;
        @SerializedName("Ds_Card_Number")
        public final String card_Number;
        @SerializedName("Ds_ExpiryDate")
        public final String expiryDate;
        @SerializedName("Ds_Merchant_Identifier")
        public final String merchantIdentifier;
        @SerializedName("Ds_ConsumerLanguage")
        public final String consumerLanguage;
        @SerializedName("Ds_Card_Country")
        public final String cardCountry;
        @SerializedName("Ds_Card_Brand")
        public final String cardBrand;

        public CardNet(String date, String hour, String securePayment, String amount, String currency, String order,
                String merchantCode, String terminal, String response, String transactionType, String merchantData,
                String authorisationCode, String card_Number, String expiryDate, String merchantIdentifier,
                String consumerLanguage, String cardCountry, String cardBrand) {
            this.date = date;
            this.hour = hour;
            this.securePayment = securePayment;
            this.amount = amount;
            this.currency = currency;
            this.order = order;
            this.merchantCode = merchantCode;
            this.terminal = terminal;
            this.response = response;
            this.transactionType = transactionType;
            this.merchantData = merchantData;
            this.authorisationCode = authorisationCode;
            this.card_Number = card_Number;
            this.expiryDate = expiryDate;
            this.merchantIdentifier = merchantIdentifier;
            this.consumerLanguage = consumerLanguage;
            this.cardCountry = cardCountry;
            this.cardBrand = cardBrand;
        }
    }

    /**
     * JSON body for the alias change; the builder's only setter supplies the one field.
     */
    private static class AliasPaymentCard {

        private final String alias;

        AliasPaymentCard(AliasPaymentCardBuilder aliasPaymentCardBuilder) {
            alias = aliasPaymentCardBuilder.alias;
        }

        static class AliasPaymentCardBuilder {
            String alias;

            public AliasPaymentCardBuilder setAlias(String alias) {
                this.alias = alias;
                return this;
            }

            /**
             * Despite its name, builder() does the building: it copies the builder's current
             * values into a new immutable payload.
             */
            public AliasPaymentCard builder() {
                return new AliasPaymentCard(this);
            }

        }
    }

    /**
     * Charge payload; origin is set here rather than through the builder, so every charge body
     * carries AppConstants.APP_ORIGIN.
     */
    private static class InvoiceCharge {

        private final String origin = AppConstants.APP_ORIGIN;
        private final ArrayList<String> invoices;
        private final String total;
        private final String reference;
        private final String cofTxnid;

        InvoiceCharge(InvoiceChargeBuilder invoiceChargeBuilder) {
            // The invoices list is kept by reference rather than copied, so changes to the
            // caller's list before serialization show in the body.
            invoices = invoiceChargeBuilder.invoices;
            total = invoiceChargeBuilder.total;
            reference = invoiceChargeBuilder.reference;
            cofTxnid = invoiceChargeBuilder.cofTxnid;
        }

        static class InvoiceChargeBuilder {
            ArrayList<String> invoices;
            String total;
            String reference;
            String cofTxnid;

            public InvoiceChargeBuilder setInvoices(ArrayList<String> invoices) {
                this.invoices = invoices;
                return this;
            }

            public InvoiceChargeBuilder setTotal(String total) {
                this.total = total;
                return this;
            }

            public InvoiceChargeBuilder setReference(String reference) {
                this.reference = reference;
                return this;
            }

            public InvoiceChargeBuilder setCofTxnid(String cofTxnid) {
                this.cofTxnid = cofTxnid;
                return this;
            }

            public InvoiceCharge builder() {
                return new InvoiceCharge(this);
            }

        }

    }

    /**
     * Registration payload with the keys reference, expiration and cofTxnid; unlike the charge and
     * log payloads, it has no origin field.
     */
    private static class InvoiceRegister {

        private final String reference;
        private final String expiration;
        private final String cofTxnid;

        InvoiceRegister(InvoiceRegisterBuilder invoiceRegisterBuilder) {
            reference = invoiceRegisterBuilder.reference;
            expiration = invoiceRegisterBuilder.expiration;
            cofTxnid = invoiceRegisterBuilder.cofTxnid;
        }

        static class InvoiceRegisterBuilder {
            String reference;
            String expiration;
            String cofTxnid;

            InvoiceRegisterBuilder() {
            }

            public InvoiceRegisterBuilder setReference(String reference) {
                this.reference = reference;
                return this;
            }

            public InvoiceRegisterBuilder setExpiration(String expiration) {
                this.expiration = expiration;
                return this;
            }

            public InvoiceRegisterBuilder setCofTxnid(String cofTxnid) {
                this.cofTxnid = cofTxnid;
                return this;
            }

            public InvoiceRegister builder() {
                return new InvoiceRegister(this);
            }

        }

    }

    /**
     * Receipt payload: Gson writes invoices, contractAddress and numTransaction, and skips the
     * static DATE_FORMAT because Gson ignores static fields by default.
     */
    private static class PaymentReceipt {

        private static final String DATE_FORMAT = "dd/MM/yy";

        private final ArrayList<InvoicePaid> invoices;
        private final String contractAddress;
        private final String numTransaction;

        /**
         * Fills the list passed in and keeps that same list, so the caller's list receives the
         * InvoicePaid entries. An empty invoiceData yields an empty invoices array, and a null one
         * throws NullPointerException at the loop.
         */
        PaymentReceipt(ArrayList<InvoicePaid> invoices, String contractAddress, String numTransaction, List<InvoiceData> invoiceData) {

            for (InvoiceData invoice : invoiceData) {
                // Both period dates go through SupportKt.formatDate with a two-digit day, month
                // and year pattern separated by slashes.
                String startDate = SupportKt.formatDate(invoice.startDate, DATE_FORMAT);
                String endDate = SupportKt.formatDate(invoice.endDate, DATE_FORMAT);
                // totalEur becomes amount and debt keeps its name; both are doubles, so the JSON
                // carries them as numbers.
                InvoicePaid invoicePaid = new InvoicePaid.InvoiceReceiptBuilder()
                        .setId(invoice.id)
                        .setAmount(invoice.totalEur)
                        .setDebt(invoice.debt)
                        .setFrom(startDate)
                        .setTo(endDate)
                        .builder();
                invoices.add(invoicePaid);
            }
            this.invoices = invoices;
            this.contractAddress = contractAddress;
            this.numTransaction = numTransaction;
        }
    }

    /**
     * One paid invoice within the receipt: the id, the amount, the debt and the from/to period
     * strings.
     */
    private static class InvoicePaid {

        private final String id;
        private final double amount;
        private final double debt;
        private final String from;
        private final String to;

        InvoicePaid(InvoiceReceiptBuilder invoiceReceiptBuilder) {
            id = invoiceReceiptBuilder.id;
            amount = invoiceReceiptBuilder.amount;
            debt = invoiceReceiptBuilder.debt;
            from = invoiceReceiptBuilder.from;
            to = invoiceReceiptBuilder.to;
        }

        /**
         * Although it is named InvoiceReceiptBuilder, it produces InvoicePaid. Unset doubles stay
         * 0.0 and unset strings stay null, and Gson leaves null fields out by default.
         */
        static class InvoiceReceiptBuilder {
            private String id;
            private double amount;
            private double debt;
            private String from;
            private String to;

            InvoiceReceiptBuilder() {
            }

            public InvoiceReceiptBuilder setId(String id) {
                this.id = id;
                return this;
            }

            public InvoiceReceiptBuilder setAmount(double amount) {
                this.amount = amount;
                return this;
            }

            public InvoiceReceiptBuilder setDebt(double debt) {
                this.debt = debt;
                return this;
            }

            public InvoiceReceiptBuilder setFrom(String from) {
                this.from = from;
                return this;
            }

            public InvoiceReceiptBuilder setTo(String to) {
                this.to = to;
                return this;
            }

            public InvoicePaid builder() {
                return new InvoicePaid(this);
            }

        }

    }

    /**
     * Log payload built from the parsed card data; like InvoiceCharge, it always carries origin
     * from AppConstants.APP_ORIGIN.
     */
    private static class InvoiceLogRegister {

        private final String origin = AppConstants.APP_ORIGIN;
        private final String reference;
        private final String transactionStatus;
        private final String transactionNumber;
        private final String merchant;
        private final String terminal;
        private final String cofTxnid;

        InvoiceLogRegister(InvoiceLogRegisterBuilder invoiceLogRegisterBuilder) {
            reference = invoiceLogRegisterBuilder.reference;
            transactionStatus = invoiceLogRegisterBuilder.transactionStatus;
            transactionNumber = invoiceLogRegisterBuilder.transactionNumber;
            merchant = invoiceLogRegisterBuilder.merchant;
            terminal = invoiceLogRegisterBuilder.terminal;
            cofTxnid = invoiceLogRegisterBuilder.cofTxnid;
        }

        static class InvoiceLogRegisterBuilder {
            String reference;
            String transactionStatus;
            String transactionNumber;
            String merchant;
            String terminal;
            String cofTxnid;

            InvoiceLogRegisterBuilder() {
            }

            public InvoiceLogRegisterBuilder setReference(String reference) {
                this.reference = reference;
                return this;
            }

            public InvoiceLogRegisterBuilder setTransactionStatus(String transactionStatus) {
                this.transactionStatus = transactionStatus;
                return this;
            }

            public InvoiceLogRegisterBuilder setTransactionNumber(String transactionNumber) {
                this.transactionNumber = transactionNumber;
                return this;
            }

            public InvoiceLogRegisterBuilder setMerchant(String merchant) {
                this.merchant = merchant;
                return this;
            }

            public InvoiceLogRegisterBuilder setTerminal(String terminal) {
                this.terminal = terminal;
                return this;
            }

            public InvoiceLogRegisterBuilder setCofTxnid(String cofTxnid) {
                this.cofTxnid = cofTxnid;
                return this;
            }

            public InvoiceLogRegister builder() {
                return new InvoiceLogRegister(this);
            }

        }

    }
}
