/*
 * Carries a single active flag, so data class equality compares just that.
 */
package com.talvarel.tuoficinaonline.domain.model

data class VivitData(
    val active: Boolean
)
