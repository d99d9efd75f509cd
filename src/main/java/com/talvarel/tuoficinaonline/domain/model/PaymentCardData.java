/*
 * Holds five string fields describing a stored payment card, filled in through a nested fluent
 * builder. Callers chain the builder's setters and then call build(), which passes the builder to
 * the constructor. Any setter left uncalled leaves its field null, because nothing supplies a
 * default.
 */
package com.talvarel.tuoficinaonline.domain.model;

public class PaymentCardData {
    public final String reference;
    public final String expiryDate;
    public final String lastPayment;
    public final String alias;
    public final String cofTxnid;

    /**
     * Reads the builder's package-private fields directly; setters called on the builder
     * afterwards do not reach this instance, since each field already holds its own string
     * reference.
     */
    public PaymentCardData(PaymentCardDataBuilder cardDataBuilder) {
        reference = cardDataBuilder.reference;
        expiryDate = cardDataBuilder.expiryDate;
        lastPayment = cardDataBuilder.lastPayment;
        alias = cardDataBuilder.alias;
        cofTxnid = cardDataBuilder.cofTxnid;
    }

    /**
     * Each setter returns the same builder so calls can be chained, and one builder can produce
     * several instances, each taking the values set at that moment.
     */
    public static class PaymentCardDataBuilder {
        String reference;
        String expiryDate;
        String lastPayment;
        String alias;
        String cofTxnid;

        public PaymentCardDataBuilder setReference(String reference) {
            this.reference = reference;
            return this;
        }

        public PaymentCardDataBuilder setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
            return this;
        }

        public PaymentCardDataBuilder setLastPayment(String lastPayment) {
            this.lastPayment = lastPayment;
            return this;
        }

        public PaymentCardDataBuilder setAlias(String alias) {
            this.alias = alias;
            return this;
        }

        public PaymentCardDataBuilder setCofTxnid(String cofTxnid) {
            this.cofTxnid = cofTxnid;
            return this;
        }

        public PaymentCardData build() {
            return new PaymentCardData(this);
        }
    }
}
