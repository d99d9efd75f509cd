/*
 * Holds the Consumos array of a daily consumption response. Gson can fill it, or it can be built
 * directly through the constructor.
 */
package com.talvarel.tuoficinaonline.core.common;

import com.google.gson.annotations.SerializedName;

/**
 * Daily consumption list; the array may be null when the response carries no days.
 */
public class ConsumptionDailyContainerNet {
    @SerializedName("Consumos")
    public ConsumptionDailyNet[] consumptionDailyNets;

    public ConsumptionDailyContainerNet(ConsumptionDailyNet[] consumptionDailyNets) {
        this.consumptionDailyNets = consumptionDailyNets;
    }
}
