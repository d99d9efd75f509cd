/*
 * Extracts single fields from JSON error bodies, returning an empty string whenever parsing fails.
 */
package com.talvarel.tuoficinaonline.core.internal;

import com.google.gson.Gson;
import com.talvarel.tuoficinaonline.core.nethelper.MaintenanceNet;

public class ErrorUtils {

    private static final Gson gson = new Gson();

    public static String getError(String message) {
        try {
            final com.talvarel.tuoficinaonline.core.nethelper.ErrorNet errorNet =
                    gson.fromJson(message, com.talvarel.tuoficinaonline.core.nethelper.ErrorNet.class);
            // A null parse result throws here and is caught below, so null or unparsable input
            // yields an empty string.
            return errorNet.tag;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppMessage(String message) {
        try {
            // Same fallback applies: the app message, or an empty string when parsing fails.
            final MaintenanceNet errorNet = gson.fromJson(message, MaintenanceNet.class);
            return errorNet.appMessage;
        } catch (Exception e) {
            return "";
        }
    }
}
