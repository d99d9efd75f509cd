/*
 * Holds a user's identity, contact fields, encrypted credentials and fingerprint and confirmation
 * flags. Instances come from a positional constructor or from a fluent Builder. Static factories
 * build specific shapes: a fresh entry for a username, a credentials-only holder, a merge of a
 * stored user into a current one, and a copy with new credentials. Every field is final, so each
 * change produces a new instance through the Builder.
 */
package com.talvarel.tuoficinaonline.domain.model;

public class UserData {
    public final String id;
    public final long customerId;
    public final String username;
    public final String email;
    public final String name;
    public final String surname;
    public final String companyName;
    /**
     * The encrypted credential result; it is null in the initial instance, so readers must allow
     * for a missing value.
     */
    public final AesCbcEncryptResultData credentials;
    public final boolean isEnabledFingerPrint;
    public final boolean showRegistryFingerprint;
    public final boolean showPendingEmailConfirmation;
    public final String mobileNumber;
    public final String phoneNumber;

    /**
     * The parameter order differs from the field order: companyName comes after
     * showRegistryFingerprint, and mobileNumber and phoneNumber come last, so positional calls
     * must follow this list.
     */
    public UserData(
            String id,
            long customerId,
            String username,
            String email,
            String name,
            String surname,
            AesCbcEncryptResultData credentials,
            boolean isEnabledFingerPrint,
            boolean showRegistryFingerprint,
            final String companyName,
            boolean showPendingEmailConfirmation,
            final String mobileNumber,
            final String phoneNumber
    ) {
        this.id = id;
        this.customerId = customerId;
        this.username = username;
        this.email = email;
        this.name = name;
        this.surname = surname;
        this.credentials = credentials;
        this.isEnabledFingerPrint = isEnabledFingerPrint;
        this.showRegistryFingerprint = showRegistryFingerprint;
        this.companyName = companyName;
        this.showPendingEmailConfirmation = showPendingEmailConfirmation;
        this.mobileNumber = mobileNumber;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Copies every builder field. A field the builder never set arrives as null, as zero for
     * customerId or as false for a boolean.
     */
    public UserData(Builder builderData) {
        id = builderData.id;
        customerId = builderData.customerId;
        username = builderData.username;
        email = builderData.email;
        name = builderData.name;
        surname = builderData.surname;
        credentials = builderData.credentials;
        isEnabledFingerPrint = builderData.isEnabledFingerPrint;
        showRegistryFingerprint = builderData.showRegistryFingerprint;
        companyName = builderData.companyName;
        showPendingEmailConfirmation = builderData.showPendingEmailConfirmation;
        mobileNumber = builderData.mobileNumber;
        phoneNumber = builderData.phoneNumber;
    }

    /**
     * Creates a user known only by username: every other string is "", customerId is 0 and
     * credentials are null. The fingerprint is disabled while showRegistryFingerprint is true.
     */
    public static UserData newInitialInstance(final String username) {
        return new Builder()
                .setId("")
                .setCustomerId(0)
                .setUsername(username)
                .setEmail("")
                .setName("")
                .setSurname("")
                .setCredentials(null)
                .setEnabledFingerPrint(false)
                .setShowRegistryFingerprint(true)
                .setCompanyName("")
                .setShowPendingEmailConfirmation(false)
                .setMobileNumber("")
                .setPhoneNumber("")
                .build();
    }

    /**
     * Wraps only the given credentials, with the fingerprint enabled and showRegistryFingerprint
     * false; the identity fields are empty strings and customerId is 0.
     */
    public static UserData userCredentials(final AesCbcEncryptResultData credentials) {
        return new Builder()
                .setId("")
                .setCustomerId(0)
                .setUsername("")
                .setEmail("")
                .setName("")
                .setSurname("")
                .setCredentials(credentials)
                .setEnabledFingerPrint(true)
                .setShowRegistryFingerprint(false)
                .setCompanyName("")
                .setShowPendingEmailConfirmation(false)
                .setMobileNumber("")
                .setPhoneNumber("")
                .build();
    }

    /**
     * Merges two users. Identity, contact and showRegistryFingerprint and
     * showPendingEmailConfirmation come from currentUser, while credentials, the fingerprint flag
     * and companyName come from previousUserData. Example: if previousUserData has credentials C
     * with the fingerprint enabled and currentUser has null credentials, the result keeps C and
     * true together with currentUser's email. Both arguments are dereferenced, so neither may be
     * null.
     */
    public static UserData retrievePreviousUserData(final UserData previousUserData,
                                                    final UserData currentUser) {
        return new Builder()
                .setId(currentUser.id)
                .setCustomerId(currentUser.customerId)
                .setUsername(currentUser.username)
                .setEmail(currentUser.email)
                .setName(currentUser.name)
                .setSurname(currentUser.surname)
                .setCredentials(previousUserData.credentials)
                .setEnabledFingerPrint(previousUserData.isEnabledFingerPrint)
                .setShowRegistryFingerprint(currentUser.showRegistryFingerprint)
                .setCompanyName(previousUserData.companyName)
                .setShowPendingEmailConfirmation(currentUser.showPendingEmailConfirmation)
                .setMobileNumber(currentUser.mobileNumber)
                .setPhoneNumber(currentUser.phoneNumber)
                .build();
    }

    /**
     * Copies every field of user except credentials, which are replaced by the argument; user must
     * not be null.
     */
    public static UserData retrieveActualUser(final UserData user, final AesCbcEncryptResultData credentials) {
        return new Builder()
                .setId(user.id)
                .setCustomerId(user.customerId)
                .setUsername(user.username)
                .setEmail(user.email)
                .setName(user.name)
                .setSurname(user.surname)
                .setCredentials(credentials)
                .setEnabledFingerPrint(user.isEnabledFingerPrint)
                .setShowRegistryFingerprint(user.showRegistryFingerprint)
                .setCompanyName(user.companyName)
                .setShowPendingEmailConfirmation(user.showPendingEmailConfirmation)
                .setMobileNumber(user.mobileNumber)
                .setPhoneNumber(user.phoneNumber)
                .build();
    }

    /**
     * Unset fields keep Java defaults (null strings, 0 customerId, false flags), which is why the
     * factories above set every field explicitly.
     */
    public static final class Builder {
        String id;
        long customerId;
        String username;
        String email;
        String name;
        String surname;
        String companyName;
        AesCbcEncryptResultData credentials;
        boolean isEnabledFingerPrint;
        boolean showRegistryFingerprint;
        boolean showPendingEmailConfirmation;
        String mobileNumber;
        String phoneNumber;

        public Builder() {
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setCustomerId(long customerId) {
            this.customerId = customerId;
            return this;
        }

        public Builder setUsername(String username) {
            this.username = username;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setSurname(String surname) {
            this.surname = surname;
            return this;
        }

        public Builder setCredentials(AesCbcEncryptResultData credentials) {
            this.credentials = credentials;
            return this;
        }

        public Builder setEnabledFingerPrint(boolean isEnabledFingerPrint) {
            this.isEnabledFingerPrint = isEnabledFingerPrint;
            return this;
        }

        public Builder setShowRegistryFingerprint(boolean showRegistryFingerprint) {
            this.showRegistryFingerprint = showRegistryFingerprint;
            return this;
        }

        public Builder setCompanyName(String companyName) {
            this.companyName = companyName;
            return this;
        }

        public Builder setShowPendingEmailConfirmation(boolean showPendingEmailConfirmation) {
            this.showPendingEmailConfirmation = showPendingEmailConfirmation;
            return this;
        }

        public Builder setMobileNumber(final String mobileNumber) {
            this.mobileNumber = mobileNumber;
            return this;
        }

        public Builder setPhoneNumber(final String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        /**
         * Each call creates a new UserData from the builder's current values, so the same builder
         * can be adjusted and built again.
         */
        public UserData build() {
            return new UserData(this);
        }
    }
}
