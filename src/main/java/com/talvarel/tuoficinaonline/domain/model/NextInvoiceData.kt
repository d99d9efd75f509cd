/*
 * Holds an amount and a date, either of which may be null.
 */
package com.talvarel.tuoficinaonline.domain.model

import java.util.Date

data class NextInvoiceData(val ammount: Double?,
                                      val date: Date?)
