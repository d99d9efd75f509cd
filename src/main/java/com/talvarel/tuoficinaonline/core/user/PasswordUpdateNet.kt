/*
 * Pairs the current password with a new one; either may be null.
 */
package com.talvarel.tuoficinaonline.core.user

internal data class PasswordUpdateNet(
    val currentPassword: String?,
    val password: String?
)
