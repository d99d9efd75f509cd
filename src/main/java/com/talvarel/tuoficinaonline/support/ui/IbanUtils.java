/*
 * Formats IBAN strings into groups of four characters and checks them with iban4j.
 */
package com.talvarel.tuoficinaonline.support.ui;

import com.talvarel.tuoficinaonline.support.StringUtils;

import org.iban4j.IbanFormatException;
import org.iban4j.IbanUtil;
import org.iban4j.InvalidCheckDigitException;
import org.iban4j.UnsupportedCountryException;

public class IbanUtils {
    public static String format(String iban) {
        String ibanStr = StringUtils.clean(iban);
        // Inserts a space after every four characters except at the end, so
        // "ES9121000418450200051332" becomes "ES91 2100 0418 4502 0005 1332".
        return ibanStr.replaceAll("(.{4})(?!$)", "$1 ");
    }

    public static boolean validate(String iban) {
        try {
            IbanUtil.validate(iban);
            return true;
        } catch (IbanFormatException | InvalidCheckDigitException | UnsupportedCountryException e) {
            return false;
        }
    }
}
