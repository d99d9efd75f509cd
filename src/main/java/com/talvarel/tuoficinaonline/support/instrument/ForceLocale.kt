/*
 * Overrides the locale in two places, the JVM default and the resources' configuration, so both
 * formatting and resource lookup use Spanish.
 */
package com.talvarel.tuoficinaonline.support.instrument

import android.content.res.Resources
import java.util.Locale

/**
 * Forces Spanish on the given resources and as the default locale, whatever the device uses.
 */
@Suppress("DEPRECATION")
fun forceESLocale(resources: Resources) {
    val locale = Locale("es", "ES")
    // Also affects formatting that names no locale, such as String.format.
    Locale.setDefault(locale)
    val configuration = resources.configuration
    configuration.setLocale(locale)
    // updateConfiguration is deprecated, hence the Suppress; it changes only these Resources.
    resources.updateConfiguration(configuration, resources.displayMetrics)
}
