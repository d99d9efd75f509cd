/*
 * Reports whether the device has an active network that is connected, using the deprecated
 * NetworkInfo API with the warning suppressed.
 */
package com.talvarel.tuoficinaonline.core.deps

import android.content.Context
import android.net.ConnectivityManager

/**
 * Reads the active network from the system ConnectivityManager (needs ACCESS_NETWORK_STATE).
 */
class AndroidConnectivity(
        private val context: Context
): Connectivity {

    @Suppress("DEPRECATION")
    override fun isConnected(): Boolean {
        // If the service is missing, the safe cast gives null, the chain stays null and the method
        // returns false.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val activeNetwork = manager?.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }
}
