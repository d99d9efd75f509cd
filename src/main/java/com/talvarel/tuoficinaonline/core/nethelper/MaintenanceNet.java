/*
 * Gson-mapped maintenance notice holding a code, a message and the app message read from the JSON
 * "app_message" field. Fields are final once constructed.
 */
package com.talvarel.tuoficinaonline.core.nethelper;

import com.google.gson.annotations.SerializedName;

public class MaintenanceNet {
    public final String code;
    public final String message;
    @SerializedName(value = "app_message")
    public final String appMessage;

    public MaintenanceNet(String code, String message, String appMessage) {
        this.code = code;
        this.message = message;
        this.appMessage = appMessage;
    }
}
