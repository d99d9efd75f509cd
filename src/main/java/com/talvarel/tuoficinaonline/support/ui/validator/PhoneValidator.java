/*
 * Validates landline and mobile numbers against fixed digit patterns; the landline field may be
 * left blank.
 */
package com.talvarel.tuoficinaonline.support.ui.validator;

import com.talvarel.tuoficinaonline.support.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneValidator {

    /**
     * Nine digits in all, the first being 8 or 9.
     */
    private static final String phoneNumberRegex = "^(8|9)[\\d]{8}$";
    /**
     * A first digit of 6, 7 or 8 followed by 8 to 16 digits, so 9 to 17 digits in all.
     */
    private static final String mobileNumberRegex = "^(6|7|8)[\\d]{8,16}$";

    public static boolean validatePhoneNumber(String phoneNumber) {
        Pattern pattern = Pattern.compile(phoneNumberRegex);
        Matcher matcher = pattern.matcher(phoneNumber);

        // Blank or whitespace-only input passes, unlike the mobile check, which rejects empty
        // input.
        return phoneNumber.trim().equals("") || matcher.matches();
    }

    public static boolean validateMobileNumber(final String mobileNumber) {
        Pattern pattern = Pattern.compile(mobileNumberRegex);
        Matcher matcher = pattern.matcher(mobileNumber);

        return (!StringUtils.isNullOrEmpty(mobileNumber) && matcher.matches());
    }

}
