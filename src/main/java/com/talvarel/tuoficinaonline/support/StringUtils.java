/*
 * Number formatting helpers that build fixed-decimal DecimalFormat output in the default locale,
 * plus trimming and cleanup of strings.
 */
package com.talvarel.tuoficinaonline.support;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class StringUtils {
    public static boolean isNullOrEmpty(String string) {
        return (string == null || string.isEmpty());
    }

    public static boolean isNumeric(String string) {
        // True only for one or more digits; an empty string fails.
        return string.matches("\\d+");
    }

    public static String formatNumberNoDecimals(double value) {
        return formatNumber(value, 0);
    }

    public static String formatNumberNoDecimalsRoundedUp(double value) {
        return formatNumber(value, 0, RoundingMode.HALF_UP);
    }

    public static String formatNumberTwoDecimals(double value) {
        return formatNumber(value, 2);
    }

    public static String roundOneDecimal(double value) {
        DecimalFormat oneDecimal = new DecimalFormat("#,##0.0");
        oneDecimal.setRoundingMode(RoundingMode.HALF_UP);
        return oneDecimal.format(value);
    }

    public static String roundTwoDecimal(double value) {
        // Uses DecimalFormat's default HALF_EVEN rounding, unlike roundOneDecimal.
        return new DecimalFormat("#,##0.00").format(value);
    }

    public static String formatNumber(double value, int decimals) {
        // NaN and infinite values are formatted as zero
        double newValue = isValidNumber(value) ? 0 : value;
        // Create an instance of DecimalFormat with custom pattern
        DecimalFormat oneDecimal = new DecimalFormat("##,##0" + zeroRightPad(decimals));
        oneDecimal.setRoundingMode(RoundingMode.HALF_UP);
        // Format the double number to String
        return oneDecimal.format(newValue);
    }

    public static String removeDecimalsZeros(String value) {
        String decimalsString = "";
        if (value != null) {
            decimalsString = value;
            // Treats the comma as the decimal separator and drops trailing zeros, then the comma
            // itself. "12,500" becomes "12,5" and "3,00" becomes "3", while strings without a
            // comma are returned unchanged.
            while (decimalsString.contains(",") && (decimalsString.charAt(decimalsString.length() - 1) == '0' || decimalsString.charAt(decimalsString.length() - 1) == ',')) {
                decimalsString = decimalsString.substring(0, decimalsString.length() - 1);
            }
        }
        return decimalsString;
    }

    public static String formatNumber(double value, int decimals, RoundingMode roundMode) {
        // Create an instance of DecimalFormat with custom pattern
        double newValue = isValidNumber(value) ? 0 : value;
        DecimalFormat oneDecimal = new DecimalFormat("##,##0" + zeroRightPad(decimals));
        oneDecimal.setRoundingMode(roundMode);
        // Format the double number to String
        return oneDecimal.format(newValue);
    }

    public static String removeLeadingZeros(String value) {
        if (value != null) {
            // The lookahead keeps the last character, so "007" gives "7" and "000" gives "0"; null
            // gives an empty string.
            return value.replaceFirst("^0+(?!$)", "");
        }
        return "";
    }

    /**
     * Returns true for NaN or either infinity; unlike ==, Double.compare treats NaN as equal to
     * NaN.
     */
    private static boolean isValidNumber(double value) {
        return Double.compare(value, Double.NaN) == 0 || Double.compare(value, Double.NEGATIVE_INFINITY) == 0 || Double.compare(value, Double.POSITIVE_INFINITY) == 0;
    }

    /**
     * A count of 3 gives ".000"; 0 or a negative count gives an empty suffix.
     */
    private static String zeroRightPad(int decimals) {
        String result = "";
        if (decimals > 0) {
            result += ".";
        }
        for (int i = 0; i < decimals; i++) {
            result += "0";
        }
        return result;
    }

    public static String clean(String value) {
        // Keeps only ASCII letters and digits, so "A-1 b" becomes "A1b".
        return value.replaceAll("[^A-Za-z0-9]", "");
    }

}
