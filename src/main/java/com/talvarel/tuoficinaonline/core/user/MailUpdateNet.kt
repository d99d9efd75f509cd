/*
 * Holds one nullable email value, with data-class equality and copy.
 */
package com.talvarel.tuoficinaonline.core.user

internal data class MailUpdateNet(
    val email: String?
)
