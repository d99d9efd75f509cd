/*
 * Accepts a non-empty string that fully matches Android's built-in email address pattern.
 */
package com.talvarel.tuoficinaonline.support.ui.validator;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Matcher;

public class EmailValidator {
    public static boolean isValid(String target) {
        Matcher m = Patterns.EMAIL_ADDRESS.matcher(target);
        return (!TextUtils.isEmpty(target) && m.matches());
    }
}
