/*
 * Pairs an optional last invoice end date with a fiability flag.
 */
package com.talvarel.tuoficinaonline.domain.model

import java.util.Date

data class AccumulatedFiablity(
    val lastInvoiceEndDate: Date?,
    val fiability:Boolean
)
