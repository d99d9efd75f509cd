/*
 * Checks and normalises login form values: user documents, contract numbers and passports.
 * Usernames and contract numbers are left-padded with zeros to their fixed lengths.
 */
package com.talvarel.tuoficinaonline.support.ui.validator;

import com.talvarel.tuoficinaonline.support.StringUtils;

public class AuthFormFieldValidator {

    public static final int MAX_LENGTH_USERNAME_DOCUMENT = 9;

    public static final int CONTRACT_NUMBER_SIZE = 10;

    public static final int MIN_LENGHT_USERNAME_PASSPORT = 3;

    public static final int MAX_LENGTH_USERNAME_PASSPORT = 20;

    public static boolean isValidUserDocument(String nif) {
        // The document is uppercased before NifValidator.checkNif, and any result above zero
        // counts as valid.
        return (!StringUtils.isNullOrEmpty(nif) && NifValidator.checkNif(nif.toUpperCase()) > 0);
    }

    public static boolean isContractNumberValid(String contractNumber) {
        return (!StringUtils.isNullOrEmpty(contractNumber) &&
                StringUtils.isNumeric(contractNumber) &&
                contractNumber.length() == CONTRACT_NUMBER_SIZE);
    }

    public static String completeUsername(String username) {

        // Drops every character outside ASCII letters and digits, then uppercases and pads to 9;
        // longer values come back unpadded. Example: "1234567-x" becomes "1234567X" and then
        // "01234567X".
        String sanitizedUsername = username.replaceAll("[^A-Za-z0-9]","");

        if (StringUtils.isNullOrEmpty(sanitizedUsername)) return "";

        String documentUpperCase = sanitizedUsername.toUpperCase();

        String documentFinal = documentUpperCase;

        if (documentUpperCase.length() != MAX_LENGTH_USERNAME_DOCUMENT) {
            for (int i = documentUpperCase.length(); i < MAX_LENGTH_USERNAME_DOCUMENT; i++) {
                documentFinal = "0" + documentFinal;
            }
        }

        return documentFinal;
    }

    public static String completeContractNumber(String contractNumber) {
        String documentFinal = contractNumber;

        // Example: "12345" becomes "0000012345"; values of 10 or more characters are returned
        // unchanged.
        for (int i = contractNumber.length(); i < CONTRACT_NUMBER_SIZE; i++) {
            documentFinal = "0" + documentFinal;
        }

        return documentFinal;
    }

    public static boolean isValidPassport(String passport) {
        // Only the lower length bound is checked here.
        return passport.length() >= MIN_LENGHT_USERNAME_PASSPORT;
    }
}
