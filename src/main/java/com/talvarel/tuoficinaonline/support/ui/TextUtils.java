/*
 * Small string helpers for display: capitalizing, reading TextView text, shortening long user
 * names and formatting byte counts.
 */
package com.talvarel.tuoficinaonline.support.ui;

import android.widget.TextView;

import java.text.DecimalFormat;

public class TextUtils {

    private static final String USERNAME_NO_SHOW = "...";
    private static final int NO_USERNAME_LENGTH = 20;

    /**
     * Only the first character is uppercased and the rest is unchanged; an empty string throws
     * StringIndexOutOfBoundsException.
     */
    public static String capitalize(String word) {
        return Character.toUpperCase(word.charAt(0)) + word.substring(1);
    }

    public static String getText(TextView textView) {
        return textView.getText().toString();
    }

    /**
     * Names over 20 characters keep their first 20 plus "...", so 25 characters become 23.
     */
    public static String getNoUsername(String username) {
        if (username.length() > NO_USERNAME_LENGTH) {
            return username.substring(0, NO_USERNAME_LENGTH).concat(USERNAME_NO_SHOW);
        }
        return username;
    }

    public static String getFileSize(long size) {
        // Zero or negative sizes give "0" with no unit.
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // digitGroups is the truncated base-1024 logarithm, so 1536 gives 1 and formats as "1.5
        // KB"; the decimal separator follows the default locale.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
