/*
 * Gson target for the Consumos array of an accumulated consumption response; the array is null
 * when the key is absent.
 */
package com.talvarel.tuoficinaonline.core.common;

import com.google.gson.annotations.SerializedName;

/**
 * Accumulated consumption periods; readers use only the first entry.
 */
public class ConsumptionContainerNet {
    @SerializedName("Consumos")
    public ConsumptionNet[] consumos;
}
