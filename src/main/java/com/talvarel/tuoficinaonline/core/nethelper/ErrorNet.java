/*
 * Holds the error code that Gson reads from a JSON "code" field.
 */
package com.talvarel.tuoficinaonline.core.nethelper;

import com.google.gson.annotations.SerializedName;

public class ErrorNet {
    @SerializedName("code")
    public final String tag;

    ErrorNet(String tag) {
        this.tag = tag;
    }
}
