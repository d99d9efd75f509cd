/*
 * Holds three strings for a card registration (merchant data, signature and verification key),
 * assembled through a nested fluent builder. Calling build() hands the builder to the constructor,
 * which copies each field; a value never set stays null.
 */
package com.talvarel.tuoficinaonline.domain.model;

public class RegisterCardData {
    public final String merchantData;
    public final String signature;
    public final String verificationKey;

    /**
     * Takes its values straight from the builder's package-private fields, so the builder must be
     * populated before build() is called.
     */
    public RegisterCardData(RegisterCardDataBuilder cardDataBuilder) {
        merchantData = cardDataBuilder.merchantData;
        signature = cardDataBuilder.signature;
        verificationKey = cardDataBuilder.verificationKey;
    }

    /**
     * The setters return this for chaining, and calling one again overwrites the earlier value.
     */
    public static class RegisterCardDataBuilder {
        String merchantData;
        String signature;
        String verificationKey;

        public RegisterCardDataBuilder setMerchantData(String merchantData) {
            this.merchantData = merchantData;
            return this;
        }

        public RegisterCardDataBuilder setSignature(String signature) {
            this.signature = signature;
            return this;
        }

        public RegisterCardDataBuilder setVerificationKey(String verificationKey) {
            this.verificationKey = verificationKey;
            return this;
        }

        public RegisterCardData build() {
            return new RegisterCardData(this);
        }
    }
}
