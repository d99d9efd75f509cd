/*
 * Holds an active flag plus an id and email, each possibly null.
 */
package com.talvarel.tuoficinaonline.domain.model

data class UnifiedRegistryData(
    val active: Boolean,
    val id: String?,
    val email: String?
)
