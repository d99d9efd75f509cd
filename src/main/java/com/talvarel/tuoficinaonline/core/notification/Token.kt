/*
 * Wraps one string, which Gson serializes under the JSON key "firebaseToken".
 */
package com.talvarel.tuoficinaonline.core.notification

import com.google.gson.annotations.SerializedName

internal data class Token(@SerializedName("firebaseToken") private val token: String)
