/*
 * Accepts a password of 6 to 12 characters inclusive; length is the only rule, so any characters
 * are allowed.
 */
package com.talvarel.tuoficinaonline.support.ui.validator;

import android.text.TextUtils;

public class PasswordValidator {

    private static final int MIN_PASSWORD_LENGTH = 6;
    private static final int MAX_PASSWORD_LENGTH = 12;

    public static boolean isValid(String passwordhere) {
        int passwordhere_length = passwordhere.length();

        return (
                !TextUtils.isEmpty(passwordhere) &&
                passwordhere_length >= MIN_PASSWORD_LENGTH &&
                passwordhere_length <= MAX_PASSWORD_LENGTH
        );
    }
}
