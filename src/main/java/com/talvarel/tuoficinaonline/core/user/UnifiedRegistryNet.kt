/*
 * Holds an active flag, an id and an email, each one nullable.
 */
package com.talvarel.tuoficinaonline.core.user

internal data class UnifiedRegistryNet(
    val active: Boolean?,
    val id: String?,
    val email: String?
)
