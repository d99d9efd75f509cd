/*
 * Pairs a new and an old email with a global id; origin defaults to AppConstants.APP_ORIGIN.
 */
package com.talvarel.tuoficinaonline.core.user

import com.talvarel.tuoficinaonline.AppConstants

internal data class UnifiedRegistryUpdateNet(
    val email: String,
    val globalId: String,
    val oldEmail: String,
    val origin: String = AppConstants.APP_ORIGIN
)
