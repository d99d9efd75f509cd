/*
 * Supplies the response parsers and the JSON shape for the card-payment calls that
 * TransactionService makes. Each factory method returns a ResponseProcessor, which
 * TransactionService passes with its Request to the net client. The PDF parser hands back the raw
 * response stream, and the two card parsers deserialize JSON straight into domain models. The
 * charge parser reads the response into TransactionDataResponseNet and flattens it into
 * TransactionData. getInfoRegisterPaymentCard parses a string the caller already holds rather than
 * a response, and its CardNet result feeds both the card registration request and the log request
 * built in TransactionRequestProvider.
 */
package com.talvarel.tuoficinaonline.core.transaction.service;

import com.google.gson.annotations.SerializedName;
import com.talvarel.tuoficinaonline.core.internal.support.netclient.JsonProcessor;
import com.talvarel.tuoficinaonline.domain.model.PaymentCardData;
import com.talvarel.tuoficinaonline.domain.model.RegisterCardData;
import com.talvarel.tuoficinaonline.domain.model.TransactionData;
import com.talvarel.tuoficinaonline.support.netclient.ResponseProcessor;

import java.io.InputStream;

class TransactionProcessor {

    static ResponseProcessor<InputStream> getPdf() {
        // Hands back the response's message stream unread, so the caller must consume it;
        // TransactionService copies it into a file.
        return response -> response.message;
    }

    static ResponseProcessor<PaymentCardData> getInfoPaymentCard() {
        // The identity mapper returns the parsed PaymentCardData unchanged; the two null arguments
        // are passed to JsonProcessor.process as they are.
        return JsonProcessor.process(
                PaymentCardData.class, null, data -> data, null);
    }


    static ResponseProcessor<RegisterCardData> getDataRegisterPaymentCard() {
        return JsonProcessor.process(RegisterCardData.class, null, data -> data, null);
    }

    static ResponseProcessor<TransactionData> getChargeInvoices() {
        // Reads the top-level response into TransactionDataResponseNet, then transformInvoices
        // flattens it into the domain model.
        return JsonProcessor.processFirstLevel(TransactionDataResponseNet.class,
                responseNet -> transformInvoices(responseNet));
    }

    static CardNet getInfoRegisterPaymentCard(final String data) {
        // Parses a JSON string supplied by the caller, not a network response, into CardNet; the
        // Ds_ keys map onto fields through the SerializedName annotations.
        return JsonProcessor.processString(data, CardNet.class);
    }

    private static TransactionData transformInvoices(TransactionDataResponseNet net) {
        // Combines the nested email and transaction with the top-level code array; a response
        // without a data object throws NullPointerException here.
        return new TransactionData(net.data.email, net.data.transaction, net.code);
    }

    /**
     * Card result whose JSON keys take the Ds_ form; TransactionService reads merchantIdentifier,
     * expiryDate and cofTxnid to register the card, and TransactionRequestProvider copies six of
     * the fields into the log body.
     */
    class CardNet {
        @SerializedName("Ds_Date")
        String date;
        @SerializedName("Ds_Hour")
        String hour;
        @SerializedName("Ds_SecurePayment")
        String securePayment;
        @SerializedName("Ds_Amount")
        String amount;
        @SerializedName("Ds_Currency")
        String currency;
        @SerializedName("Ds_Order")
        String order;
        @SerializedName("Ds_MerchantCode")
        String merchantCode;
        @SerializedName("Ds_Terminal")
        String terminal;
        @SerializedName("Ds_Response")
        String response;
        @SerializedName("Ds_TransactionType")
        String transactionType;
        @SerializedName("Ds_MerchantData")
        String merchantData;
        @SerializedName("Ds_AuthorisationCode")
        String authorisationCode;
        @SerializedName("Ds_Card_Number")
        String card_Number;
        @SerializedName("Ds_ExpiryDate")
        String expiryDate;
        @SerializedName("Ds_Merchant_Identifier")
        String merchantIdentifier;
        @SerializedName("Ds_ConsumerLanguage")
        String consumerLanguage;
        @SerializedName("Ds_Card_Country")
        String cardCountry;
        @SerializedName("Ds_Card_Brand")
        String cardBrand;
        /**
         * Passed on under the key cofTxnid in both the registration body and the log body.
         */
        @SerializedName("Ds_Merchant_Cof_Txnid")
        String cofTxnid;

        CardNet(final String date,
                final String hour,
                final String securePayment,
                final String amount,
                final String currency,
                final String order,
                final String merchantCode,
                final String terminal,
                final String response,
                final String transactionType,
                final String merchantData,
                final String authorisationCode,
                final String card_Number,
                final String expiryDate,
                final String merchantIdentifier,
                final String consumerLanguage,
                final String cardCountry,
                final String cardBrand,
                final String cofTxnid) {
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
            this.cofTxnid = cofTxnid;
        }
    }

    /**
     * Top-level charge response: data holds the email and transaction, and code is a string array
     * copied as it stands into TransactionData.
     */
    public class TransactionDataResponseNet {
        public final TransactionDataNet data;
        public final String[] code;

        public TransactionDataResponseNet(TransactionDataNet data, String[] code) {
            this.data = data;
            this.code = code;
        }

        class TransactionDataNet {
            public final String email;
            public final String transaction;

            TransactionDataNet(final String email, final String transaction) {
                this.email = email;
                this.transaction = transaction;
            }
        }
    }
}
