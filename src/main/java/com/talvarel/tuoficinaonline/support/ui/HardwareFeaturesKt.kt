/*
 * Reports whether the device has a system feature, using the Context returned by inject.
 */
@file:JvmName("HardwareFeaturesKt")

package com.talvarel.tuoficinaonline.support.ui

import android.content.Context
import com.talvarel.tuoficinaonline.instrument.inject

fun hasHardwareFeature(feature: String): Boolean {
    return inject(Context::class.java).packageManager.hasSystemFeature(feature)
}
